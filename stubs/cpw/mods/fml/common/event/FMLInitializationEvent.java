/*
 * Holds only its side.
 */
package cpw.mods.fml.common.event;

import cpw.mods.fml.relauncher.Side;

/** Host stand-in: FML's init event. */
public class FMLInitializationEvent {

    private final Side side;

    public FMLInitializationEvent(Side side) {
        this.side = side;
    }

    public Side getSide() {
        return side;
    }
}
