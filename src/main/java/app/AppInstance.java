/*
 * Keeps one AppInstance per name: the first getInstance for a name makes it, later ones return the
 * same object, and synchronized guards the shared map.
 */
package app;

import java.util.HashMap;
import java.util.Map;

public final class AppInstance {
    private static final Map<String, AppInstance> instances = new HashMap<>();
    public final String name;

    private AppInstance(String name) {
        this.name = name;
    }

    public static synchronized AppInstance getInstance(String name) {
        return instances.computeIfAbsent(name, AppInstance::new);
    }
}
