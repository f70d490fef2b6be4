package cpw.mods.fml.common.eventhandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Host stand-in: FML's event bus, a working replacement. register() takes the object's
 * {@code @SubscribeEvent} methods; post() calls those whose parameter type fits the event, in
 * priority order, until one cancels it, and tells whether it was canceled.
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
            if (event.isCanceled()) break;
            Method m = (Method) h[2];
            if (!m.getParameterTypes()[0].isInstance(event)) continue;
            try {
                m.invoke(h[1], event);
            } catch (InvocationTargetException e) {
                Throwable t = e.getCause();
                throw t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        return event.isCanceled();
    }
}
