// Stand-in for the PBX host: its line settings; no external prefix unless the host sets one.
package de.starface.ch.processing.model.data.config;

import java.util.Optional;

public class GlobalLineConfiguration {

    private String externalPrefix;

    public Optional<String> getExternalPrefix() {
        return Optional.ofNullable(externalPrefix);
    }

    public void setExternalPrefix(String externalPrefix) {
        this.externalPrefix = externalPrefix;
    }
}
