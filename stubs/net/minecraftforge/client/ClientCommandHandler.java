package net.minecraftforge.client;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.command.ICommand;
import net.minecraft.command.ICommandSender;

/** Host stand-in: Forge's client command handler, running registered commands from chat lines. */
public class ClientCommandHandler {

    public static final ClientCommandHandler instance = new ClientCommandHandler();

    private final Map<String, ICommand> commands = new HashMap<String, ICommand>();

    public ICommand func_71560_a(ICommand command) {
        commands.put(command.func_71517_b(), command);
        return command;
    }

    /** Runs a chat line such as "/sombras info": 1 when a command ran, 0 when none took it. */
    public int func_71556_a(ICommandSender sender, String line) {
        String[] words = line.trim().replaceFirst("^/", "").split(" +");
        ICommand c = commands.get(words[0].toLowerCase());
        // A denied sender gets 0 and no reply; Forge's handler sends a permission error.
        if (c == null || !c.func_71519_b(sender)) return 0;
        c.func_71515_b(sender, Arrays.copyOfRange(words, 1, words.length));
        return 1;
    }
}
