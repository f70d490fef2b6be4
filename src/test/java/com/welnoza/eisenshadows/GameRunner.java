package com.welnoza.eisenshadows;

import java.io.File;

import net.minecraft.client.main.Main;

import org.junit.runners.BlockJUnit4ClassRunner;

/** Runs a test class inside the game's class loader, where the built jar's transformer patched RenderGlobal. */
public class GameRunner extends BlockJUnit4ClassRunner {

    static final File JAR = new File("target/eisenshadows-1.3.0.jar");

    public GameRunner(Class<?> test) throws Exception {
        super(Main.loader(JAR).loadClass(test.getName()));
    }
}
