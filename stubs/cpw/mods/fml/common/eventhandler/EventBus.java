package cpw.mods.fml.common.eventhandler;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Host stand-in: FML's event bus, a working replacement: post() calls the registered
 * {@code @SubscribeEvent} methods that take the event, in priority order, until one cancels it.
 */
public class EventBus {

    private final List<Object[]> handlers = new ArrayList<Object[]>();

    public void register(Object target) {
        for (Method m : target.getClass().getMethods()) {
            SubscribeEvent s = m.getAnnotation(SubscribeEvent.class);
            if (s != null && m.getParameterTypes().length == 1) handlers.add(new Object[]{s.priority(), target, m});
        }
        // A stable sort, so handlers of one priority keep the order they were registered in.
        handlers.sort((a, b) -> ((EventPriority) a[0]).compareTo((EventPriority) b[0]));
    }

    public boolean post(Event event) {
        for (Object[] h : new ArrayList<Object[]>(handlers)) {
            // The loop stops at the first cancel, while FML still calls handlers marked
            // receiveCanceled.
            if (event.isCanceled()) break;
            Method m = (Method) h[2];
            if (!m.getParameterTypes()[0].isInstance(event)) continue;
            try {
                m.invoke(h[1], event);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e.getCause());
            }
        }
        return event.isCanceled();
    }
}
