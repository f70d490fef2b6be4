package cpw.mods.fml.common.gameevent;

import cpw.mods.fml.common.eventhandler.Event;

/** Host stand-in: FML's input events; KeyInputEvent follows every key press in the window. */
public class InputEvent extends Event {

    public static class KeyInputEvent extends InputEvent {}
}
