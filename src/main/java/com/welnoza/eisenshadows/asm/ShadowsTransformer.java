/*
 * Rewrites RenderGlobal's bytecode as it is loaded and returns every other class unchanged. It
 * parses the class into an ASM tree and looks for non-static methods with descriptor (ID)V under
 * either name. Each match gets a call to ShadowHooks.preTerrain at the start and to
 * ShadowHooks.postTerrain before each void return, and then the class is written out again. If
 * nothing matches or any step throws, an error is logged and the original bytes are returned.
 */
package com.welnoza.eisenshadows.asm;

import net.minecraft.launchwrapper.IClassTransformer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * Transformador de classe. Injeta no metodo RenderGlobal.renderAllRenderLists(ID)V:
 *   - inicio:  ShadowHooks.preTerrain(pass, partialTicks)
 *   - fim:     ShadowHooks.postTerrain(pass)  (antes de cada RETURN)
 *
 * Se o metodo nao for encontrado, registra um ERRO no log e mantem a classe original.
 */
public class ShadowsTransformer implements IClassTransformer, Opcodes {

    private static final Logger LOG = LogManager.getLogger("EisenShadows");

    private static final String TARGET = "net.minecraft.client.renderer.RenderGlobal";
    /**
     * Internal name with slashes, as ASM method instructions require.
     */
    private static final String HOOKS = "com/welnoza/eisenshadows/ShadowHooks";

    @Override
    public byte[] transform(String name, String transformedName, byte[] basicClass) {
        if (basicClass == null) return null;
        if (!TARGET.equals(transformedName)) return basicClass;

        try {
            ClassNode node = new ClassNode();
            new ClassReader(basicClass).accept(node, 0);

            int patched = 0;
            for (MethodNode m : node.methods) {
                // Static methods are skipped because the loads below expect `this` in slot 0, pass
                // in slot 1 and partialTicks in slots 2-3.
                if ((m.access & Opcodes.ACC_STATIC) != 0) continue;
                // The runtime name is the SRG name outside development and the readable name
                // inside it, so both are accepted.
                if (("func_72733_a".equals(m.name) || "renderAllRenderLists".equals(m.name))
                        && "(ID)V".equals(m.desc)) {
                    inject(m);
                    patched++;
                }
            }

            if (patched == 0) {
                LOG.error("renderAllRenderLists nao encontrado em {} -- sombras DESATIVADAS", transformedName);
                return basicClass;
            }

            // COMPUTE_MAXS recomputes the maximum stack size; the pre-hook briefly pushes three
            // words (an int and a double).
            ClassWriter cw = new ClassWriter(ClassWriter.COMPUTE_MAXS);
            node.accept(cw);
            LOG.info("RenderGlobal.renderAllRenderLists modificado ({} metodo)", patched);
            return cw.toByteArray();
        } catch (Throwable t) {
            LOG.error("Falha ao modificar " + transformedName + ", mantendo original", t);
            return basicClass;
        }
    }

    private static void inject(MethodNode m) {
        // preTerrain(pass, partialTicks) logo no inicio
        InsnList pre = new InsnList();
        pre.add(new VarInsnNode(Opcodes.ILOAD, 1)); // int pass
        pre.add(new VarInsnNode(Opcodes.DLOAD, 2)); // double partialTicks (slots 2-3)
        pre.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOKS, "preTerrain", "(ID)V", false));
        // insert with no anchor puts the list at the very head of the method.
        m.instructions.insert(pre);

        // postTerrain(pass) antes de cada retorno
        AbstractInsnNode n = m.instructions.getFirst();
        // The calls are inserted before n, and the walk continues from n.getNext(), so the
        // injected nodes are never revisited. Only the RETURN opcode matches, so a method exit
        // through a thrown exception gets no postTerrain call.
        while (n != null) {
            if (n.getOpcode() == Opcodes.RETURN) {
                InsnList post = new InsnList();
                post.add(new VarInsnNode(Opcodes.ILOAD, 1));
                post.add(new MethodInsnNode(Opcodes.INVOKESTATIC, HOOKS, "postTerrain", "(I)V", false));
                m.instructions.insertBefore(n, post);
            }
            n = n.getNext();
        }
    }
}
