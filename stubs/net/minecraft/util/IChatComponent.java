package net.minecraft.util;

/** Host stand-in: a chat message. */
public interface IChatComponent {
    /** The text without its parts' styles. */
    String func_150260_c();
}
