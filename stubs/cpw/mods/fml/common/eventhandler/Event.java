package cpw.mods.fml.common.eventhandler;

/** Host stand-in: FML's event base class, with its cancel flag. */
public class Event {

    private boolean canceled;

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * No cancelable check here; FML throws when asked to cancel an event that is not cancelable.
     */
    public void setCanceled(boolean cancel) {
        canceled = cancel;
    }
}
