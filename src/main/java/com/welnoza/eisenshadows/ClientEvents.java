/*
 * Client-side glue that, at the start of each render tick, bumps ShadowRenderer's frame counter
 * and hands the partial tick to EntityShadows. When TOGGLE fires, it flips ShadowConfig's enabled
 * flag and echoes the new state to the player in chat.
 */
package com.welnoza.eisenshadows;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.InputEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.util.ChatComponentText;

import org.lwjgl.input.Keyboard;

public class ClientEvents {

    /**
     * Registered with the client in EisenShadowsMod.init, with F7 as the default key.
     */
    static final KeyBinding TOGGLE = new KeyBinding("Ligar/desligar sombras", Keyboard.KEY_F7, "EisenShadows");

    @SubscribeEvent
    public void onRenderTick(TickEvent.RenderTickEvent e) {
        // Only the START phase is used, so the counter and partial tick are set once per frame.
        if (e.phase == TickEvent.Phase.START) {
            ShadowRenderer.frame++;
            EntityShadows.partial = e.renderTickTime;
        }
    }

    @SubscribeEvent
    public void onKey(InputEvent.KeyInputEvent e) {
        if (!TOGGLE.func_151468_f()) return;
        ShadowConfig.setEnabled(!ShadowConfig.enabled);
        Minecraft mc = Minecraft.func_71410_x();
        // The toggle has already happened by this point; only the chat echo is skipped when
        // field_71439_g is null.
        if (mc.field_71439_g != null) {
            mc.field_71439_g.func_145747_a(new ChatComponentText(
                    "§6[Sombras]§r " + (ShadowConfig.enabled ? "§aligadas" : "§cdesligadas")));
        }
    }
}
