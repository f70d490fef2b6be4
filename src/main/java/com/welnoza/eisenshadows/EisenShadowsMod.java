/*
 * Forge entry point that wires the client-only pieces together. preInit loads ShadowConfig from
 * the suggested file and puts MaterialMask on the Forge bus so it sees atlas stitches. init
 * registers the toggle key, ClientEvents, EntityShadows and the /sombras command. Both handlers
 * return at once on a non-client side, so nothing is registered there.
 */
package com.welnoza.eisenshadows;

import cpw.mods.fml.client.registry.ClientRegistry;
import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;

import net.minecraftforge.client.ClientCommandHandler;
import net.minecraftforge.common.MinecraftForge;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * EisenShadows — mod somente de cliente: registra a tecla de alternancia,
 * os eventos de sombra de entidade, o mapa de materiais e o comando /sombras.
 */
@Mod(modid = EisenShadowsMod.MODID, name = "EisenShadows", version = "1.3.0", acceptableRemoteVersions = "*")
public class EisenShadowsMod {

    public static final String MODID = "eisenshadows";
    public static final Logger LOG = LogManager.getLogger("EisenShadows");

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        if (!event.getSide().isClient()) return;
        // ShadowConfig is initialised before any handler is registered, since every other class
        // reads its static fields.
        ShadowConfig.init(event.getSuggestedConfigurationFile());
        MinecraftForge.EVENT_BUS.register(new MaterialMask());
    }

    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        if (!event.getSide().isClient()) return;

        ClientRegistry.registerKeyBinding(ClientEvents.TOGGLE);
        FMLCommonHandler.instance().bus().register(new ClientEvents());

        // One EntityShadows instance goes on both buses: its client tick handler listens on the
        // FML bus and its render-living handlers on the Forge bus, sharing the same static state.
        EntityShadows entities = new EntityShadows();
        FMLCommonHandler.instance().bus().register(entities);
        MinecraftForge.EVENT_BUS.register(entities);

        ClientCommandHandler.instance.func_71560_a(new CommandSombras());
    }
}
