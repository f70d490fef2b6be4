package net.minecraftforge.common.config;

import java.util.List;

/** Host stand-in: one key of a Forge config file (see Configuration). */
public class Property {

    final char type;
    String value;
    /** The lines of a string list, or null for a single value. */
    List<String> list;
    String comment;
    private final Configuration owner;

    Property(Configuration owner, char type, String value, List<String> list) {
        this.owner = owner;
        this.type = type;
        this.value = value;
        this.list = list;
    }

    public void set(boolean v) {
        // Changed only when the value differs; Forge's set always marks a change.
        owner.changed |= !String.valueOf(v).equals(value);
        value = String.valueOf(v);
    }
}
