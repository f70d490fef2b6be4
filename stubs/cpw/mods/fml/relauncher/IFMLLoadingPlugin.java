package cpw.mods.fml.relauncher;

/** Host stand-in: FML's loading plugin, named by FMLCorePlugin in a jar's manifest. */
public interface IFMLLoadingPlugin {
    /** Class names of the transformers the game applies to the classes it loads. */
    String[] getASMTransformerClass();
}
