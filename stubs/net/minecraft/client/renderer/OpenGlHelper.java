package net.minecraft.client.renderer;

import org.lwjgl.opengl.GL13;

/** Host stand-in: the game's GL helper; the lightmap sits on texture unit 1. */
public class OpenGlHelper {

    public static int field_77476_b = GL13.GL_TEXTURE1;

    /** Sets the lightmap coordinates (block, sky; 0..240) for what is drawn next. */
    public static void func_77475_a(int unit, float x, float y) {
        GL13.glMultiTexCoord2f(unit, x, y);
    }
}
