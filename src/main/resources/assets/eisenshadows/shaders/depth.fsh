#version 120
uniform sampler2D tex;
uniform mat4 lightView;
uniform bool plants;      // plantasProjetamSombra
varying vec3 lightPos;

void main() {
    // Transparent texels (glass panes, leaves, plant gaps) cast nothing.
    if (texture2D(tex, gl_TexCoord[0].st).a * gl_Color.a < 0.1) discard;
    // Crossed plant quads are the only diagonal faces: without plants they stay out of the map.
    vec3 n = abs(normalize(cross(dFdx(lightPos), dFdy(lightPos))) * mat3(lightView));
    if (!plants && n.y < 0.9 && max(n.x, n.z) < 0.9) discard;
    gl_FragColor = vec4(1.0);
}
