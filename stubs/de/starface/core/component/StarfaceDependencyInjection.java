// Stand-in for the PBX host: base of the host's business objects, giving them a log and the event
// service.
package de.starface.core.component;

import de.starface.core.component.annotation.ComponentField;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class StarfaceDependencyInjection {

    protected final Logger log = LogManager.getLogger(getClass());

    @ComponentField
    protected EventService eventService;
}
