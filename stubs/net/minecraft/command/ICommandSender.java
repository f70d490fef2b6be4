package net.minecraft.command;

import net.minecraft.util.IChatComponent;

/** Host stand-in: whoever runs a command and reads its replies. */
public interface ICommandSender {
    void func_145747_a(IChatComponent message);
}
