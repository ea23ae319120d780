/*
 * Shuts down the shared AnsweredCallComponent fetched from the runtime provider.
 */
package de.o33.sfm.missedcallmanager.module;

import de.o33.sfm.missedcallmanager.components.AnsweredCallComponent;
import de.vertico.starface.module.core.model.Visibility;
import de.vertico.starface.module.core.runtime.IBaseExecutable;
import de.vertico.starface.module.core.runtime.IRuntimeEnvironment;
import de.vertico.starface.module.core.runtime.annotations.Function;

@Function(visibility = Visibility.Private)
public class StopAnsweredCallListener implements IBaseExecutable {

    @Override
    public void execute(IRuntimeEnvironment context)
            throws Exception {
        AnsweredCallComponent component = context.provider().fetch(AnsweredCallComponent.class);
        context.getLog().debug("AnsweredCallComponent running: " + component.isRunning());
        // A stopped component is only logged, so running this twice calls shutdown once.
        if (component.isRunning()) {
            context.getLog().debug("AnsweredCallComponent is running. Stop...");
            component.shutdown();
        }
    }
}
