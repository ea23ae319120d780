// Stand-in for the PBX host: one module instance's runtime environment, which also delivers the
// call events that the host raises to the components subscribed to them.
package de.vertico.starface.module.core.runtime;

import com.obyte.oci.events.GenericCallEvent;
import com.obyte.oci.events.call.CallEvent;
import com.obyte.oci.events.group.GroupCallEvent;
import com.obyte.oci.events.queue.QueueCallEvent;
import com.obyte.oci.pbx.starface.OciComponent;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class RuntimeEnvironment implements IRuntimeEnvironment {

    private final ComponentProvider provider = new ComponentProvider();
    private final Logger log = LogManager.getLogger(RuntimeEnvironment.class);
    private final Set<OciComponent> subscribers = new LinkedHashSet<>();

    @Override
    public ComponentProvider provider() {
        return provider;
    }

    @Override
    public Logger getLog() {
        return log;
    }

    public synchronized void subscribe(OciComponent component) {
        if (!subscribers.add(component)) {
            throw new IllegalStateException(component.getClass().getSimpleName() + " is already started");
        }
    }

    public synchronized void unsubscribe(OciComponent component) {
        subscribers.remove(component);
    }

    public synchronized boolean isSubscribed(OciComponent component) {
        return subscribers.contains(component);
    }

    /**
     * Delivers the event to every subscribed component through the handler of its kind.
     */
    public void raise(GenericCallEvent<?, ?> event) {
        for (OciComponent component : snapshot()) {
            if (event instanceof CallEvent) {
                component.onCallEvent((CallEvent) event);
            } else if (event instanceof QueueCallEvent) {
                component.onQueueCallEvent((QueueCallEvent) event);
            } else if (event instanceof GroupCallEvent) {
                component.onGroupCallEvent((GroupCallEvent) event);
            }
        }
    }

    private synchronized ArrayList<OciComponent> snapshot() {
        return new ArrayList<>(subscribers);
    }
}
