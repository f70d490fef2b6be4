/*
 * Covers two start-up paths. A dedicated server start must set up nothing for the client. The
 * transformer must add exactly two hook calls to the terrain method and hand back other bytes
 * unchanged.
 */
package com.welnoza.eisenshadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.welnoza.eisenshadows.asm.ShadowsTransformer;

import cpw.mods.fml.client.registry.ClientRegistry;
import cpw.mods.fml.relauncher.Side;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.ClientCommandHandler;

import org.junit.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

public class LoadingIT {

    static final String RG = "net.minecraft.client.renderer.RenderGlobal";

    @Test
    public void onADedicatedServerNothingIsSetUp() throws Exception {
        File dir = new File("target/it-server");
        Minecraft.start(GameIT.JAR, dir, Side.SERVER);
        assertFalse(new File(dir, "config").exists());
        assertTrue(ClientRegistry.KEYS.isEmpty());
        // 0 means no client command took /sombras.
        assertEquals(0, ClientCommandHandler.instance.func_71556_a(null, "/sombras info"));
    }

    @Test
    public void theTransformerHooksOnlyTheTerrainMethod() throws Exception {
        ShadowsTransformer t = new ShadowsTransformer();
        ClassNode node = new ClassNode();
        // Runs the transformer on the compiled RenderGlobal from target/classes and parses its
        // output back into a tree.
        new ClassReader(t.transform(RG, RG, bytes(RG))).accept(node, 0);
        String hooks = "";
        for (MethodNode m : node.methods) {
            for (AbstractInsnNode n = m.instructions.getFirst(); n != null; n = n.getNext()) {
                if (!(n instanceof MethodInsnNode) || !((MethodInsnNode) n).owner.endsWith("ShadowHooks")) continue;
                // A hook call followed directly by RETURN is reported as such; any other is
                // reported by its instruction index.
                String at = n.getNext().getOpcode() == Opcodes.RETURN ? "before RETURN" : "at " + m.instructions.indexOf(n);
                hooks += m.name + " " + ((MethodInsnNode) n).name + " " + at + ", ";
            }
        }
        // preTerrain must be the third instruction of func_72733_a and postTerrain must sit right
        // before its RETURN; no other method may get a call.
        assertEquals("func_72733_a preTerrain at 2, func_72733_a postTerrain before RETURN, ", hooks);
        byte[] other = bytes("net.minecraft.client.Minecraft");
        // Other classes, and a RenderGlobal without the method, must come back as the very same
        // array.
        assertSame(other, t.transform("x", "net.minecraft.client.Minecraft", other));
        ClassWriter w = new ClassWriter(0);
        w.visit(Opcodes.V1_8, Opcodes.ACC_PUBLIC, RG.replace('.', '/'), null, "java/lang/Object", null);
        byte[] without = w.toByteArray();
        assertSame(without, t.transform(RG, RG, without));
    }

    static byte[] bytes(String name) throws Exception {
        return Files.readAllBytes(Paths.get("target/classes/" + name.replace('.', '/') + ".class"));
    }
}
