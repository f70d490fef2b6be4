package net.minecraft.entity;

import net.minecraft.client.multiplayer.WorldClient;

/** Host stand-in: an entity of the stand-in world, with its place, last tick's place and size. */
public class Entity {

    private static int nextId;

    public final WorldClient field_70170_p;
    private final int id = nextId++;
    public double field_70165_t, field_70163_u, field_70161_v;
    public double field_70142_S, field_70137_T, field_70136_U;
    public float field_70130_N = 0.6f, field_70131_O = 1.8f;

    public Entity(WorldClient world) {
        field_70170_p = world;
    }

    /**
     * Unlike the game's setPosition, this also sets last tick's place.
     */
    public void setPosition(double x, double y, double z) {
        field_70142_S = field_70165_t = x;
        field_70137_T = field_70163_u = y;
        field_70136_U = field_70161_v = z;
    }

    /**
     * Always false here; the game reads the entity's invisible flag.
     */
    public boolean func_82150_aj() {
        return false;
    }

    public boolean shouldRenderInPass(int pass) {
        return pass == 0;
    }

    public int func_145782_y() {
        return id;
    }

    public boolean func_70027_ad() {
        return false;
    }

    /** Packed light at the entity's middle: block light in the low 16 bits, sky light in the high. */
    public int func_70070_b(float partial) {
        return field_70170_p.light((int) Math.floor(field_70165_t), (int) Math.floor(field_70163_u + field_70131_O / 2),
                (int) Math.floor(field_70161_v));
    }

    public double func_70068_e(Entity other) {
        double x = field_70165_t - other.field_70165_t, y = field_70163_u - other.field_70163_u;
        double z = field_70161_v - other.field_70161_v;
        return x * x + y * y + z * z;
    }
}
