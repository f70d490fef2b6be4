package net.minecraft.client.renderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.entity.Entity;

import org.lwjgl.opengl.GL11;

/**
 * Host stand-in: the world renderer. func_72733_a draws one pass (0 solid, 1 water) of the world's
 * blocks camera-relative, as the game's chunk lists do, with lightmap coordinates for unit 1.
 */
public class RenderGlobal {

    /** Per face: its direction, then four corners, counter-clockwise seen from outside. */
    public static final int[][] FACES = {
            {0, 1, 0, 0, 1, 0, 0, 1, 1, 1, 1, 1, 1, 1, 0}, {0, -1, 0, 0, 0, 0, 1, 0, 0, 1, 0, 1, 0, 0, 1},
            {0, 0, -1, 0, 0, 0, 0, 1, 0, 1, 1, 0, 1, 0, 0}, {0, 0, 1, 0, 0, 1, 1, 0, 1, 1, 1, 1, 0, 1, 1},
            {-1, 0, 0, 0, 0, 0, 0, 0, 1, 0, 1, 1, 0, 1, 0}, {1, 0, 0, 1, 0, 0, 1, 1, 0, 1, 1, 1, 1, 0, 1}};
    /** The game's face brightness: top, bottom, north, south, west, east. */
    public static final float[] SHADE = {1f, 0.5f, 0.8f, 0.8f, 0.6f, 0.6f};

    private final Minecraft mc;
    private int lists;

    public RenderGlobal(Minecraft mc) {
        this.mc = mc;
    }

    public void func_72733_a(int pass, double partialTicks) {
        // Both display lists are built on the first call and never rebuilt, so later block changes
        // never show; the game rebuilds changed chunks.
        if (lists == 0) compile(mc.field_71441_e);
        Entity v = mc.field_71451_h;
        GL11.glPushMatrix();
        GL11.glTranslated(-(v.field_70142_S + (v.field_70165_t - v.field_70142_S) * partialTicks),
                -(v.field_70137_T + (v.field_70163_u - v.field_70137_T) * partialTicks),
                -(v.field_70136_U + (v.field_70161_v - v.field_70136_U) * partialTicks));
        GL11.glCallList(lists + pass);
        GL11.glPopMatrix();
    }

    private void compile(WorldClient w) {
        lists = GL11.glGenLists(2);
        for (int pass = 0; pass < 2; pass++) {
            GL11.glNewList(lists + pass, GL11.GL_COMPILE);
            GL11.glBegin(GL11.GL_QUADS);
            for (int y = 0; y < WorldClient.HEIGHT; y++) {
                for (int z = 0; z < WorldClient.SIZE; z++) {
                    for (int x = 0; x < WorldClient.SIZE; x++) {
                        String b = w.block(x, y, z);
                        if (b == null || (b.equals("water_still") ? 1 : 0) != pass) continue;
                        TextureAtlasSprite s = mc.blocks.sprite(b);
                        for (int f = 0; f < 6; f++) {
                            int[] d = FACES[f];
                            int nx = x + d[0], ny = y + d[1], nz = z + d[2];
                            if (w.opaque(nx, ny, nz) || b.equals(w.block(nx, ny, nz))) continue;
                            quad(d, 3, x, y, z, 1, pass == 1 ? 0.875 : 1, 1, s, SHADE[f], w.light(nx, ny, nz));
                        }
                    }
                }
            }
            GL11.glEnd();
            GL11.glEndList();
        }
    }

    /** One quad of a box at (x, y, z) sized (sx, sy, sz); a light below 0 keeps the current one. */
    public static void quad(int[] q, int at, double x, double y, double z, double sx, double sy, double sz,
            TextureAtlasSprite s, float shade, int light) {
        GL11.glColor4f(shade, shade, shade, 1f);
        if (light >= 0) OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, light & 0xFFFF, light >>> 16);
        for (int c = 0; c < 4; c++) {
            GL11.glTexCoord2f(c < 2 ? s.func_94209_e() : s.func_94212_f(),
                    c == 1 || c == 2 ? s.func_94210_h() : s.func_94206_g());
            GL11.glVertex3d(x + q[at + c * 3] * sx, y + q[at + c * 3 + 1] * sy, z + q[at + c * 3 + 2] * sz);
        }
    }
}
