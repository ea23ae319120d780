// Stand-in for the OCI event library that the PBX serves: a component that receives call events
// while it is started.
package com.obyte.oci.pbx.starface;

import com.obyte.oci.events.call.CallEvent;
import com.obyte.oci.events.group.GroupCallEvent;
import com.obyte.oci.events.queue.QueueCallEvent;
import de.vertico.starface.module.core.runtime.IRuntimeEnvironment;
import de.vertico.starface.module.core.runtime.RuntimeEnvironment;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class OciComponent {

    protected Logger log = LogManager.getLogger(getClass());

    private RuntimeEnvironment environment;

    public void initComponent(IRuntimeEnvironment context) {
        this.environment = (RuntimeEnvironment) context;
    }

    public void startup() {
        environment.subscribe(this);
    }

    public void shutdown() {
        environment.unsubscribe(this);
    }

    public boolean isRunning() {
        return environment != null && environment.isSubscribed(this);
    }

    public void onCallEvent(CallEvent callEvent) {
    }

    public void onQueueCallEvent(QueueCallEvent callEvent) {
    }

    public void onGroupCallEvent(GroupCallEvent groupCallEvent) {
    }
}
