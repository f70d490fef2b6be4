package net.minecraft.launchwrapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

/**
 * Host stand-in: the launch wrapper's class loader. Defines the game's and mods' classes itself,
 * through the registered transformers; libraries come from its parent.
 */
public class LaunchClassLoader extends URLClassLoader {

    private static final String[] PARENT_FIRST = {"org.lwjgl.", "org.apache.logging.",
            "org.objectweb.asm.", "net.minecraft.launchwrapper.", "cpw.mods.fml.relauncher.", "org.junit."};
    private final List<IClassTransformer> transformers = new ArrayList<IClassTransformer>();

    public LaunchClassLoader(URL[] urls) {
        super(urls, LaunchClassLoader.class.getClassLoader());
    }

    /**
     * Unlike the real loader, which logs a failed transformer and goes on, this throws.
     */
    public void registerTransformer(String name) throws ReflectiveOperationException {
        transformers.add((IClassTransformer) loadClass(name).newInstance());
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c != null) return c;
            for (String p : PARENT_FIRST) {
                if (name.startsWith(p)) return super.loadClass(name, resolve);
            }
            URL url = findResource(name.replace('.', '/') + ".class");
            if (url == null) return super.loadClass(name, resolve);
            try (InputStream in = url.openStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                byte[] bytes = out.toByteArray();
                // The same name goes in twice; the real loader passes the renaming transformer's
                // name when one is registered.
                for (IClassTransformer t : transformers) bytes = t.transform(name, name, bytes);
                return defineClass(name, bytes, 0, bytes.length);
            } catch (IOException e) {
                throw new ClassNotFoundException(name, e);
            }
        }
    }
}
