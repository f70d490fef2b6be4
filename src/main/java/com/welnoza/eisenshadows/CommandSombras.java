/*
 * Client chat command that lowercases its first argument and either switches shadows on or off
 * through ShadowConfig, or reloads config, renderer and material map, or prints ShadowRenderer's
 * info lines. A missing or unknown argument falls through to info, so a bare /sombras prints the
 * report. Tab completion offers the four subcommands only for the first argument.
 */
package com.welnoza.eisenshadows;

import java.util.List;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.util.ChatComponentText;

public class CommandSombras extends CommandBase {

    @Override
    public String func_71517_b() {
        return "sombras";
    }

    @Override
    public String func_71518_a(ICommandSender s) {
        return "/sombras [ligar|desligar|recarregar|info]";
    }

    @Override
    public int func_82362_a() {
        return 0;
    }

    @Override
    public boolean func_71519_b(ICommandSender s) {
        return true;
    }

    @Override
    public void func_71515_b(ICommandSender s, String[] args) {
        String sub = args.length > 0 ? args[0].toLowerCase() : "info";
        if (sub.equals("ligar")) {
            ShadowConfig.setEnabled(true);
            msg(s, "§aSombras ligadas.");
        } else if (sub.equals("desligar")) {
            ShadowConfig.setEnabled(false);
            msg(s, "§cSombras desligadas.");
        } else if (sub.equals("recarregar")) {
            // Config is loaded first so requestReload and MaterialMask.rebuild see the new values;
            // rebuild reads ShadowConfig.materials and redoes the last stitched atlas.
            ShadowConfig.load();
            ShadowRenderer.requestReload();
            MaterialMask.rebuild();
            msg(s, "Config recarregada (resolucao " + ShadowConfig.resolution + ", distancia "
                    + ShadowConfig.distance + ", amostras " + ShadowConfig.samples + ").");
        } else {
            for (String line : ShadowRenderer.info()) msg(s, line);
        }
    }

    @Override
    public List func_71516_a(ICommandSender s, String[] args) {
        // Null past the first argument means no suggestions are offered.
        return args.length == 1 ? func_71530_a(args, new String[]{"ligar", "desligar", "recarregar", "info"})
                : null;
    }

    /**
     * Every reply carries the same prefix as the key toggle's chat echo.
     */
    private static void msg(ICommandSender s, String text) {
        s.func_145747_a(new ChatComponentText("§6[Sombras]§r " + text));
    }
}
