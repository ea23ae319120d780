// Stand-in for the PBX host: its call service, here only holding the line settings.
package de.starface.bo.callhandling;

import de.starface.ch.processing.model.data.config.GlobalLineConfiguration;

public class CallService {

    private final GlobalLineConfiguration globalLineConfiguration = new GlobalLineConfiguration();

    public GlobalLineConfiguration getGlobalLineConfiguration() {
        return globalLineConfiguration;
    }
}
