#version 120
uniform mat4 invView;     // camera view to camera-relative world
varying vec3 pos;         // camera-relative world position
varying vec2 lightUV, torchUV;
varying float fogDist;

void main() {
    vec4 eye = gl_ModelViewMatrix * gl_Vertex;
    pos = (invView * eye).xyz;
    gl_Position = ftransform();
    gl_TexCoord[0] = gl_TextureMatrix[0] * gl_MultiTexCoord0;
    // The lightmap texel without sky light: torch light alone.
    lightUV = (gl_TextureMatrix[1] * gl_MultiTexCoord1).st;
    torchUV = (gl_TextureMatrix[1] * vec4(gl_MultiTexCoord1.s, 0.0, 0.0, 1.0)).st;
    gl_FrontColor = gl_Color;
    fogDist = abs(eye.z);
}
