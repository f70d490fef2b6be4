package cpw.mods.fml.common.event;

import cpw.mods.fml.relauncher.Side;

import java.io.File;

/** Host stand-in: FML's pre-init event, with the side and the mod's config file. */
public class FMLPreInitializationEvent {

    private final Side side;
    private final File configFile;

    public FMLPreInitializationEvent(Side side, File configFile) {
        this.side = side;
        this.configFile = configFile;
    }

    public Side getSide() {
        return side;
    }

    /**
     * Returns the file handed to the constructor; FML derives it from its config folder and the
     * mod's id.
     */
    public File getSuggestedConfigurationFile() {
        return configFile;
    }
}
