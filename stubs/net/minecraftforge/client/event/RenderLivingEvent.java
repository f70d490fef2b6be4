package net.minecraftforge.client.event;

import cpw.mods.fml.common.eventhandler.Event;

import net.minecraft.entity.EntityLivingBase;

/** Host stand-in: Forge's living-entity render events; Pre and Specials.Pre can be canceled. */
public class RenderLivingEvent extends Event {

    /**
     * Forge's event also carries the renderer; this one holds only the entity.
     */
    public final EntityLivingBase entity;

    public RenderLivingEvent(EntityLivingBase entity) {
        this.entity = entity;
    }

    public static class Pre extends RenderLivingEvent {
        public Pre(EntityLivingBase entity) {
            super(entity);
        }
    }

    public static class Specials extends RenderLivingEvent {
        public Specials(EntityLivingBase entity) {
            super(entity);
        }

        public static class Pre extends Specials {
            public Pre(EntityLivingBase entity) {
                super(entity);
            }
        }
    }
}
