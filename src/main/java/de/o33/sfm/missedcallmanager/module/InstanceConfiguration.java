/*
 * Applies this instance's tracking interval and optional queue restriction to the
 * AnsweredCallComponent fetched from the runtime provider. It does nothing while the component is
 * not running, so settings only take effect when this runs after the listener has started.
 */
package de.o33.sfm.missedcallmanager.module;

import de.o33.sfm.missedcallmanager.Interval;
import de.o33.sfm.missedcallmanager.components.AnsweredCallComponent;
import de.vertico.starface.module.core.model.VariableType;
import de.vertico.starface.module.core.model.Visibility;
import de.vertico.starface.module.core.runtime.IBaseExecutable;
import de.vertico.starface.module.core.runtime.IRuntimeEnvironment;
import de.vertico.starface.module.core.runtime.annotations.Function;
import de.vertico.starface.module.core.runtime.annotations.InputVar;

@Function(visibility = Visibility.Private)
public class InstanceConfiguration implements IBaseExecutable {

    @InputVar(label = "Period of missed calls",
            description = "Tracking interval of missed calls for deletion. Allowable values: HOUR, DAY, WEEK")
    public String interval;

    @InputVar(label = "iQueue", description = "iQueue group that is being tracked", type = VariableType.STARFACE_GROUP)
    public Integer iQueueAccountId = null;

    @Override
    public void execute(IRuntimeEnvironment context)
            throws Exception {
        // Fetch component
        AnsweredCallComponent component = context.provider().fetch(AnsweredCallComponent.class);
        // Configure only if the component is running
        if (!component.isRunning()) {
            // Leaving here keeps whatever interval and queue the component already had.
            return;
        }

        context.getLog().debug("Setting tracking interval of missed calls: " + interval);
        // valueOf needs the exact constant name, so "day" or a null value throws, and execute then
        // ends without touching the queue setting.
        component.setInterval(Interval.valueOf(interval));

        // Queue is optional, check if set
        if (iQueueAccountId != null) {
            context.getLog().debug("Setting iQueue: " + iQueueAccountId);
            // With a queue set, the component takes incoming calls only from answered-call events
            // of this queue account; outgoing calls are still checked.
            component.setQueue(iQueueAccountId);
        } else {
            // A queue set by an earlier run is removed.
            component.setQueue(null);
            context.getLog().debug("No iQueue configured. Module handles to all calls.");
        }
    }
}
