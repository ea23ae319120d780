// Stand-in for the PBX host: hands out one instance per class and fills its injected fields.
package de.vertico.starface.module.core.runtime;

import de.starface.core.component.annotation.ComponentField;
import de.starface.core.component.annotation.ServiceField;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class ComponentProvider {

    private final Map<Class<?>, Object> instances = new HashMap<>();

    /**
     * Makes the instance with its no-arg constructor on the first fetch, then fills its
     * {@link ComponentField} and {@link ServiceField} fields, inherited ones too, from this provider.
     */
    public synchronized <T> T fetch(Class<T> type) {
        Object instance = instances.get(type);
        if (instance == null) {
            try {
                instance = type.getDeclaredConstructor().newInstance();
                instances.put(type, instance);
                for (Class<?> c = type; c != null; c = c.getSuperclass()) {
                    for (Field field : c.getDeclaredFields()) {
                        if (field.isAnnotationPresent(ComponentField.class) || field.isAnnotationPresent(ServiceField.class)) {
                            field.setAccessible(true);
                            field.set(instance, fetch(field.getType()));
                        }
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot provide " + type.getName(), e);
            }
        }
        return type.cast(instance);
    }
}
