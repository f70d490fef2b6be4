package net.minecraftforge.common.config;

import java.util.List;

/** Host stand-in: one key of a Forge config file (see Configuration). */
public class Property {

    final char type;
    String value;
    /** The lines of a string list, or null for a single value. */
    List<String> list;
    String comment;
    boolean changed;

    Property(char type, String value, List<String> list) {
        this.type = type;
        this.value = value;
        this.list = list;
    }

    public void set(boolean v) {
        if (!String.valueOf(v).equals(value)) {
            value = String.valueOf(v);
            changed = true;
        }
    }
}
