package net.minecraft.entity;

import net.minecraft.client.multiplayer.WorldClient;

/** Host stand-in: a living entity; the stand-in world's mobs are plain instances of it. */
public class EntityLivingBase extends Entity {

    public EntityLivingBase(WorldClient world) {
        super(world);
    }
}
