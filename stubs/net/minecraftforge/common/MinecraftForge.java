package net.minecraftforge.common;

import cpw.mods.fml.common.eventhandler.EventBus;

/** Host stand-in: holds Forge's event bus. */
public class MinecraftForge {
    public static final EventBus EVENT_BUS = new EventBus();
}
