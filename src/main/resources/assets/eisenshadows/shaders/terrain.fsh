#version 120
uniform sampler2D tex, lightmap, mask;
uniform sampler2DShadow shadowMap;
uniform mat4 shadowMat;   // camera-relative world to shadow map
uniform vec3 light, tint, skyTint, cam;
uniform float strength, darkness, shine, wet, time, texel;
uniform bool soft, faces, waterFx, maskOn, fogOn;
varying vec3 pos;
varying vec2 lightUV, torchUV;
varying float fogDist;

// 1 in shadow, 0 in the light or outside the map.
float shadowAt(vec3 p) {
    vec3 c = (shadowMat * vec4(p, 1.0)).xyz;
    if (any(lessThan(c, vec3(0.0))) || any(greaterThan(c, vec3(1.0)))) return 0.0;
    if (!soft) return 1.0 - shadow2D(shadowMap, c).r;
    float lit = shadow2D(shadowMap, c + vec3(-0.5, -0.5, 0.0) * texel).r + shadow2D(shadowMap, c + vec3(0.5, -0.5, 0.0) * texel).r
            + shadow2D(shadowMap, c + vec3(-0.5, 0.5, 0.0) * texel).r + shadow2D(shadowMap, c + vec3(0.5, 0.5, 0.0) * texel).r;
    return 1.0 - lit * 0.25;
}

void main() {
    vec4 texel0 = texture2D(tex, gl_TexCoord[0].st);
    vec4 albedo = texel0 * gl_Color;
    vec3 n = normalize(cross(dFdx(pos), dFdy(pos)));
    if (dot(n, pos) > 0.0) n = -n;
    float ndl = dot(n, light);
    float sh = shadowAt(pos + n * 0.08);
    if (faces) sh = max(sh, smoothstep(0.05, -0.05, ndl));

    // Only sky light is shaded; torch light stays as it is.
    vec3 full = texture2D(lightmap, lightUV).rgb;
    vec3 shade = mix(vec3(1.0), (1.0 - darkness) * tint, sh * strength) * skyTint;
    vec3 lit = max(texture2D(lightmap, torchUV).rgb, full * shade);
    vec3 color = albedo.rgb * lit;

    float sky = clamp((lightUV.t * 16.0 - 0.5) / 15.0, 0.0, 1.0);
    vec3 v = normalize(-pos);
    float fresnel = pow(1.0 - max(dot(n, v), 0.0), 3.0);
    // Rain: ground open to the sky is darker and reflects the sky.
    float w = wet * smoothstep(0.85, 1.0, sky) * max(n.y, 0.0);
    color = color * (1.0 - 0.3 * w) + gl_Fog.color.rgb * full * w * (0.15 + 0.5 * fresnel);

    if (maskOn) {
        // R strength, G smoothness, B water, A ore.
        vec4 m = texture2D(mask, gl_TexCoord[0].st);
        float s = m.r * shine;
        vec3 nn = n;
        if (m.a > 0.5) {
            float sat = max(max(texel0.r, texel0.g), texel0.b) - min(min(texel0.r, texel0.g), texel0.b);
            s *= smoothstep(0.15, 0.35, sat);
        }
        if (m.b > 0.5) {
            if (waterFx) {
                vec3 wp = pos + cam;
                nn = normalize(n + 0.1 * vec3(sin(wp.x * 2.7 + time * 1.9), 0.0, cos(wp.z * 2.3 + time * 1.7)));
                color = mix(color, gl_Fog.color.rgb * full, 0.6 * pow(1.0 - max(dot(nn, v), 0.0), 3.0));
            } else {
                s = 0.0;
            }
        }
        float spec = pow(max(dot(nn, normalize(light + v)), 0.0), mix(8.0, 256.0, m.g));
        color += spec * s * sky * (1.0 - sh) * skyTint;
    }

    if (fogOn) color = mix(gl_Fog.color.rgb, color, clamp((gl_Fog.end - fogDist) * gl_Fog.scale, 0.0, 1.0));
    gl_FragColor = vec4(color, albedo.a);
}
