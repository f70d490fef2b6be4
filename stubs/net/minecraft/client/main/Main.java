package net.minecraft.client.main;

import cpw.mods.fml.relauncher.IFMLLoadingPlugin;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarFile;

import net.minecraft.launchwrapper.LaunchClassLoader;

/** Host stand-in: the game's start, {@code Main MOD.jar [GAME_DIR]} ("run" by default). */
public class Main {

    public static void main(String[] args) throws Exception {
        File jar = new File(args[0]);
        loader(jar).loadClass("net.minecraft.client.Minecraft").getMethod("run", File.class, File.class)
                .invoke(null, jar, new File(args.length > 1 ? args[1] : "run"));
    }

    /** A class loader over the class path and the jar, with the transformers of its manifest's plugin. */
    public static LaunchClassLoader loader(File jar) throws Exception {
        List<URL> urls = new ArrayList<URL>();
        for (String p : System.getProperty("java.class.path").split(File.pathSeparator)) urls.add(new File(p).toURI().toURL());
        urls.add(jar.toURI().toURL());
        LaunchClassLoader loader = new LaunchClassLoader(urls.toArray(new URL[0]));
        try (JarFile f = new JarFile(jar)) {
            String plugin = f.getManifest().getMainAttributes().getValue("FMLCorePlugin");
            if (plugin != null) {
                // Only the transformer list is read from the plugin here; FML also calls its setup
                // class and passes it launch data.
                for (String t : ((IFMLLoadingPlugin) loader.loadClass(plugin).newInstance()).getASMTransformerClass()) {
                    loader.registerTransformer(t);
                }
            }
        }
        return loader;
    }
}
