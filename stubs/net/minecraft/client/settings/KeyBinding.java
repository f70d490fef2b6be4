package net.minecraft.client.settings;

import cpw.mods.fml.client.registry.ClientRegistry;

/** Host stand-in: the game's key binding, counting the presses of its key. */
public class KeyBinding {

    private final int keyCode;
    private int presses;

    public KeyBinding(String description, int keyCode, String category) {
        // The description and category are dropped, and the constructor registers nothing; presses
        // reach only bindings listed in ClientRegistry.KEYS.
        this.keyCode = keyCode;
    }

    /** A key pressed in the window reaches the registered bindings of it. */
    public static void func_74507_a(int keyCode) {
        for (KeyBinding k : ClientRegistry.KEYS) {
            if (k.keyCode == keyCode) k.presses++;
        }
    }

    /** True once per press, which it uses up. */
    public boolean func_151468_f() {
        if (presses == 0) return false;
        presses--;
        return true;
    }
}
