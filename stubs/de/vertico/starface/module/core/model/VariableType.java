// Stand-in for the PBX host: the kind of value an input variable takes.
package de.vertico.starface.module.core.model;

public enum VariableType {
    STRING,
    STARFACE_GROUP
}
