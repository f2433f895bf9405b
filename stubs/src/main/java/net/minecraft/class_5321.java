// Stand-in for Minecraft's ResourceKey (intermediary class_5321), for running the mod without the game.
package net.minecraft;

/** A location within a registry. Keys are compared by value; the dimension keys are single constants. */
public final class class_5321<T> {
    private final class_2960 registry;
    private final class_2960 location;

    private class_5321(class_2960 registry, class_2960 location) {
        this.registry = registry;
        this.location = location;
    }

    public static <T> class_5321<T> create(class_5321<? extends class_2378<T>> registry, class_2960 location) {
        return new class_5321<>(registry.location, location);
    }

    public static <T> class_5321<class_2378<T>> createRegistryKey(class_2960 location) {
        return new class_5321<>(class_2960.method_60654("root"), location);
    }

    public class_2960 method_29177() {
        return location;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_5321<?> key && key.registry.equals(registry) && key.location.equals(location);
    }

    @Override
    public int hashCode() {
        return 31 * registry.hashCode() + location.hashCode();
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registry + " / " + location + "]";
    }
}
