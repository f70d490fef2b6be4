package cpw.mods.fml.common.eventhandler;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Host stand-in: marks an event handler method for EventBus.register. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SubscribeEvent {
    /**
     * This annotation has no receiveCanceled element, unlike FML's SubscribeEvent.
     */
    EventPriority priority() default EventPriority.NORMAL;
}
