package net.minecraft.client.renderer.texture;

import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

/**
 * Host stand-in: a texture atlas (type 0 blocks, 1 items). stitch() paints 16 px sprites, packs
 * them in rows into one GL texture and places them.
 */
public class TextureMap {

    private final int type;
    private final Map<String, TextureAtlasSprite> sprites = new LinkedHashMap<String, TextureAtlasSprite>();
    public int glTexture;

    public TextureMap(int type) {
        this.type = type;
    }

    public int func_130086_a() {
        return type;
    }

    public TextureAtlasSprite sprite(String name) {
        // An unknown name gives null here, unlike the game's TextureMap, which hands back its
        // missing-texture sprite.
        return sprites.get(name);
    }

    /** Paints each sprite in its colour with a little noise (ore specks, a glass frame). */
    public void stitch(String[] names, int[] colours) {
        // The atlas is always 64 by 64 pixels, room for 16 sprites, whereas the game's stitcher
        // sizes its atlas to fit.
        int size = 64, perRow = size / 16;
        ByteBuffer pixels = BufferUtils.createByteBuffer(size * size * 4);
        for (int i = 0; i < names.length; i++) {
            TextureAtlasSprite s = new TextureAtlasSprite(names[i]);
            s.place(i % perRow * 16, i / perRow * 16, size, size);
            sprites.put(names[i], s);
            for (int y = 0; y < 16; y++) {
                for (int x = 0; x < 16; x++) {
                    pixels.position(((s.func_110967_i() + y) * size + s.func_130010_a() + x) * 4);
                    int h = (x * 7919 + y * 104729 + i) * 0x9E3779B1, rgb = colours[i];
                    int alpha = names[i].startsWith("water") ? 180 : 255;
                    float n = 0.92f + (h >>> 24) / 255f * 0.16f;
                    if (names[i].endsWith("_ore") && ((h >>> 8) & 7) == 0) rgb = 0x5decf5;
                    if (names[i].equals("glass") && x > 0 && y > 0 && x < 15 && y < 15) alpha = 0;
                    pixels.put((byte) Math.min(255, (rgb >> 16 & 255) * n)).put((byte) Math.min(255, (rgb >> 8 & 255) * n))
                            .put((byte) Math.min(255, (rgb & 255) * n)).put((byte) alpha);
                }
            }
        }
        pixels.position(0);
        glTexture = GL11.glGenTextures();
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, glTexture);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, size, size, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixels);
    }
}
