package cpw.mods.fml.relauncher;

/** Host stand-in: the side the game runs on. */
public enum Side {
    CLIENT, SERVER;

    /**
     * There is no isServer here, unlike FML's Side.
     */
    public boolean isClient() {
        return this == CLIENT;
    }
}
