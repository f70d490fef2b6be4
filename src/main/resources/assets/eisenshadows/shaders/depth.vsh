#version 120
// Passe de sombra: posicao no espaco da luz para achar as faces das plantas.
varying vec3 lightPos;

void main() {
    gl_Position = ftransform();
    gl_TexCoord[0] = gl_TextureMatrix[0] * gl_MultiTexCoord0;
    gl_FrontColor = gl_Color;
    lightPos = (gl_ModelViewMatrix * gl_Vertex).xyz;
}
