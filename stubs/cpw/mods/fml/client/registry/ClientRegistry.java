/*
 * Bindings only go into KEYS here.
 */
package cpw.mods.fml.client.registry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.settings.KeyBinding;

/** Host stand-in: FML's client registry; only registered key bindings receive key presses. */
public class ClientRegistry {

    public static final List<KeyBinding> KEYS = new ArrayList<KeyBinding>();

    public static void registerKeyBinding(KeyBinding key) {
        KEYS.add(key);
    }
}
