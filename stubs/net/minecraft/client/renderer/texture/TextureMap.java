package net.minecraft.client.renderer.texture;

import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

/**
 * Host stand-in: a texture atlas (type 0 blocks, 1 items). stitch() paints each named sprite with
 * made-up 16 px art, packs them in rows into one GL texture and places them.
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
        return sprites.get(name);
    }

    public void stitch(String... names) {
        int size = 64, perRow = size / 16;
        ByteBuffer pixels = BufferUtils.createByteBuffer(size * size * 4);
        for (int i = 0; i < names.length; i++) {
            TextureAtlasSprite s = new TextureAtlasSprite(names[i]);
            s.place(i % perRow * 16, i / perRow * 16, size, size);
            sprites.put(names[i], s);
            for (int y = 0; y < 16; y++) {
                for (int x = 0; x < 16; x++) {
                    pixels.position(((s.func_110967_i() + y) * size + s.func_130010_a() + x) * 4);
                    pixels.put(paint(names[i], x, y));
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

    /** RGBA of one sprite pixel: a base colour with a little noise, specks on ores, a frame on glass. */
    private static byte[] paint(String name, int x, int y) {
        int h = (x * 7919 + y * 104729 + name.hashCode()) * 0x9E3779B1;
        float n = 0.92f + ((h >>> 24) & 255) / 255f * 0.16f;
        int rgb = name.equals("grass_top") ? 0x5f9f35 : name.equals("log") ? 0x6b5230 : name.equals("planks") ? 0xa0824f
                : name.equals("water_still") ? 0x2f5fd0 : name.equals("gold_block") ? 0xf5d442
                : name.equals("glowstone") ? 0xf0c060 : name.equals("tallgrass") ? 0x4f8f25
                : name.equals("wool_colored_red") ? 0xa02020 : name.equals("glass") ? 0xd0e8f0 : 0x808080;
        int alpha = name.equals("water_still") ? 180 : 255;
        if (name.endsWith("_ore") && ((h >>> 8) & 7) == 0) rgb = 0x5decf5;
        if (name.equals("glass") && x > 0 && y > 0 && x < 15 && y < 15) alpha = 0;
        if (name.equals("tallgrass") && (x % 4 != 1 || y < (h >>> 28))) alpha = 0;
        return new byte[]{(byte) Math.min(255, (rgb >> 16 & 255) * n), (byte) Math.min(255, (rgb >> 8 & 255) * n),
                (byte) Math.min(255, (rgb & 255) * n), (byte) alpha};
    }
}
