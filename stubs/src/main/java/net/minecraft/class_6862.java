// Stand-in for Minecraft's TagKey (intermediary class_6862), for running the mod without the game.
package net.minecraft;

/** A tag of a registry; equal when registry and id are equal. */
public record class_6862<T>(class_5321<? extends class_2378<T>> registry, class_2960 location) {
    public static <T> class_6862<T> method_40092(class_5321<? extends class_2378<T>> registry, class_2960 location) {
        return new class_6862<>(registry, location);
    }
}
