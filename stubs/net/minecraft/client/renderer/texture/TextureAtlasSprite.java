package net.minecraft.client.renderer.texture;

/** Host stand-in: a sprite's place in its atlas, its size and its UVs. */
public class TextureAtlasSprite {

    private final String name;
    /**
     * Every sprite is 16 by 16 pixels here; the game takes each sprite's size from its image.
     */
    private int x, y, width = 16, height = 16;
    private float minU, maxU, minV, maxV;

    public TextureAtlasSprite(String name) {
        this.name = name;
    }

    /** Places the sprite; its UVs stand a hundredth of a pixel inside its edges, as the game's do. */
    void place(int x, int y, int atlasW, int atlasH) {
        this.x = x;
        this.y = y;
        minU = (x + 0.01f) / atlasW;
        maxU = (x + width - 0.01f) / atlasW;
        minV = (y + 0.01f) / atlasH;
        maxV = (y + height - 0.01f) / atlasH;
    }

    public int func_130010_a() {
        return x;
    }

    public int func_110967_i() {
        return y;
    }

    public int func_94211_a() {
        return width;
    }

    public int func_94216_b() {
        return height;
    }

    public float func_94209_e() {
        return minU;
    }

    public float func_94212_f() {
        return maxU;
    }

    public float func_94206_g() {
        return minV;
    }

    public float func_94210_h() {
        return maxV;
    }

    public String func_94215_i() {
        return name;
    }
}
