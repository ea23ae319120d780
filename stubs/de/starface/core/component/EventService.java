// Stand-in for the PBX host: its event service, which here only logs what is published.
package de.starface.core.component;

import org.apache.logging.log4j.Logger;

public class EventService {

    public void publish(Object event, Logger log) {
        log.info("Published {}", event);
    }
}
