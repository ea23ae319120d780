// Stand-in for the PBX host: a module function that the host runs.
package de.vertico.starface.module.core.runtime;

public interface IBaseExecutable {

    void execute(IRuntimeEnvironment context) throws Exception;
}
