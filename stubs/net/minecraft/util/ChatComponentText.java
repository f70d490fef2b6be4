package net.minecraft.util;

/** Host stand-in: a plain text chat message. */
public class ChatComponentText implements IChatComponent {

    private final String text;

    public ChatComponentText(String text) {
        this.text = text;
    }

    @Override
    public String func_150260_c() {
        return text;
    }
}
