// Stand-in for the PBX host: what a module function is handed when it runs.
package de.vertico.starface.module.core.runtime;

import org.apache.logging.log4j.Logger;

public interface IRuntimeEnvironment {

    ComponentProvider provider();

    Logger getLog();
}
