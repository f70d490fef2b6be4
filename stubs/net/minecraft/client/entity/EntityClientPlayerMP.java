package net.minecraft.client.entity;

import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.IChatComponent;

/** Host stand-in: the player; its chat lines go to standard output, without colour codes. */
public class EntityClientPlayerMP extends EntityLivingBase implements ICommandSender {

    public EntityClientPlayerMP(WorldClient world) {
        super(world);
    }

    @Override
    public void func_145747_a(IChatComponent message) {
        // The game shows this in the chat window; here it is printed, with the formatting codes
        // removed.
        System.out.println("[CHAT] " + message.func_150260_c().replaceAll("\u00a7.", ""));
    }
}
