package net.minecraft.command;

import java.util.ArrayList;
import java.util.List;

/** Host stand-in: the game's command base class. */
public abstract class CommandBase implements ICommand {

    public int func_82362_a() {
        return 4;
    }

    /** The options that start with the last argument, ignoring case. */
    public static List func_71530_a(String[] args, String... options) {
        String last = args[args.length - 1];
        List<String> out = new ArrayList<String>();
        for (String o : options) {
            if (o.regionMatches(true, 0, last, 0, last.length())) out.add(o);
        }
        return out;
    }
}
