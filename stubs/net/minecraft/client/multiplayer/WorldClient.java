package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.Vec3;

/**
 * Host stand-in: the client world: grass, a roof on pillars, water, ore, glass, gold, a glowstone
 * and three mobs, with time and rain. Sky light is 15 everywhere.
 */
public class WorldClient {

    public static final int SIZE = 24, HEIGHT = 8;
    private final String[] blocks = new String[SIZE * HEIGHT * SIZE];
    public final List<Entity> field_72996_f = new ArrayList<Entity>();
    public long time = 6000;
    public float rain;

    public WorldClient() {
        for (int x = 0; x < SIZE; x++) {
            for (int z = 0; z < SIZE; z++) {
                set(x, 0, z, "stone");
                set(x, 1, z, x >= 15 && x < 21 && z >= 3 && z < 9 ? "water_still" : "grass_top");
            }
        }
        for (int x = 3; x < 10; x++) {
            for (int z = 10; z < 16; z++) set(x, 5, z, "planks");
        }
        for (int i = 0; i < 12; i++) set(i % 2 * 6 + 3, 2 + i / 4, i / 2 % 2 * 5 + 10, "log");
        set(13, 2, 13, "diamond_ore");
        set(14, 2, 13, "diamond_ore");
        set(16, 2, 12, "gold_block");
        set(11, 2, 4, "glass");
        set(11, 3, 4, "glass");
        set(4, 2, 14, "glowstone");
        double[][] mobs = {{13.5, 2, 8.5}, {6.5, 2, 12.5}, {19.5, 2, 11.5}};
        for (double[] m : mobs) {
            EntityLivingBase e = new EntityLivingBase(this);
            e.setPosition(m[0], m[1], m[2]);
            field_72996_f.add(e);
        }
    }

    public String block(int x, int y, int z) {
        if (x < 0 || y < 0 || z < 0 || x >= SIZE || y >= HEIGHT || z >= SIZE) return null;
        return blocks[(y * SIZE + z) * SIZE + x];
    }

    private void set(int x, int y, int z, String name) {
        blocks[(y * SIZE + z) * SIZE + x] = name;
    }

    /** Cubes that hide their neighbours' faces and stop rays. */
    public boolean opaque(int x, int y, int z) {
        String b = block(x, y, z);
        return b != null && !b.equals("water_still") && !b.equals("glass");
    }

    /** Packed light of a cell: sky 15; block light 15 at the glowstone, 3 less a block away. */
    public int light(int x, int y, int z) {
        int block = Math.max(0, 15 - 3 * (Math.abs(x - 4) + Math.abs(y - 2) + Math.abs(z - 14)));
        return 15 << 20 | block << 4;
    }

    /** Celestial angle: 0 at noon (time 6000), 0.5 at midnight. */
    public float func_72826_c(float partial) {
        // The game then eases this angle with a cosine term; here it moves evenly through the day.
        float f = ((time % 24000 + partial) / 24000f - 0.25f) % 1f;
        return f < 0 ? f + 1 : f;
    }

    public float func_72867_j(float partial) {
        // The partial tick is ignored here; the game blends the previous and current rain strength
        // with it.
        return rain;
    }

    /** Moon phase 0..7, one a day; 0 is the full moon. */
    public int func_72853_d() {
        // A negative time gives a negative phase here, whereas the game adds 8 and wraps the
        // result into 0..7.
        return (int) (time / 24000 % 8);
    }

    /** The first block on the ray from a to b, walked in 1/32 block steps. */
    public MovingObjectPosition func_147447_a(Vec3 a, Vec3 b, boolean liquids, boolean ignoreNoBox, boolean last) {
        double dx = b.field_72450_a - a.field_72450_a, dy = b.field_72448_b - a.field_72448_b;
        double dz = b.field_72449_c - a.field_72449_c;
        int steps = (int) Math.ceil(Math.sqrt(dx * dx + dy * dy + dz * dz) * 32);
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / Math.max(1, steps);
            int x = (int) Math.floor(a.field_72450_a + dx * t), y = (int) Math.floor(a.field_72448_b + dy * t);
            int z = (int) Math.floor(a.field_72449_c + dz * t);
            String bl = block(x, y, z);
            if (bl != null && (liquids || !bl.equals("water_still"))) return new MovingObjectPosition(x, y, z);
        }
        return null;
    }
}
