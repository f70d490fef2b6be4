package net.minecraftforge.client.event;

import cpw.mods.fml.common.eventhandler.Event;

import net.minecraft.client.renderer.texture.TextureMap;

/** Host stand-in: Forge's atlas stitch events. */
public class TextureStitchEvent extends Event {

    public final TextureMap map;

    public TextureStitchEvent(TextureMap map) {
        this.map = map;
    }

    public static class Post extends TextureStitchEvent {
        public Post(TextureMap map) {
            super(map);
        }
    }
}
