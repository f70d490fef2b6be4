package net.minecraft.launchwrapper;

/** Host stand-in: the launch wrapper's class transformer, given each class's bytes as it loads. */
public interface IClassTransformer {
    byte[] transform(String name, String transformedName, byte[] basicClass);
}
