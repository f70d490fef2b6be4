package cpw.mods.fml.common.eventhandler;

/** Host stand-in: FML's handler priorities, called first to last. */
public enum EventPriority {
    HIGHEST, HIGH, NORMAL, LOW, LOWEST
}
