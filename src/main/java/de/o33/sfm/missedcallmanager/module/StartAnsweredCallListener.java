/*
 * Initializes the shared AnsweredCallComponent with the current runtime environment and starts it
 * unless it already reports running.
 */
package de.o33.sfm.missedcallmanager.module;

import de.o33.sfm.missedcallmanager.components.AnsweredCallComponent;
import de.vertico.starface.module.core.model.Visibility;
import de.vertico.starface.module.core.runtime.IBaseExecutable;
import de.vertico.starface.module.core.runtime.IRuntimeEnvironment;
import de.vertico.starface.module.core.runtime.annotations.Function;

@Function(visibility = Visibility.Private)
public class StartAnsweredCallListener implements IBaseExecutable {

    @Override
    public void execute(IRuntimeEnvironment context)
            throws Exception {
        AnsweredCallComponent component = context.provider().fetch(AnsweredCallComponent.class);
        // Runs on every call, even for a running component, so its context and call model are
        // replaced before the running check.
        component.initComponent(context);
        context.getLog().debug("AnsweredCallComponent running: " + component.isRunning());
        if (!component.isRunning()) {
            context.getLog().debug("AnsweredCallComponent is not running yet. Start...");
            component.startup();
        }
    }
}
