// Stand-in for Minecraft's SavedData (intermediary class_18), for running the mod without the game.
package net.minecraft;

import java.util.function.BiFunction;
import java.util.function.Supplier;

/** Data saved with the world when it is marked dirty. */
public abstract class class_18 {
    private boolean dirty;

    public abstract class_2487 method_75(class_2487 tag, class_7225.class_7874 registries);

    public void method_80() {
        dirty = true;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /** SavedData.Factory: makes new data, or loads it from a saved tag. */
    public record class_8645<T extends class_18>(Supplier<T> constructor, BiFunction<class_2487, class_7225.class_7874, T> deserializer, Object type) {
    }
}
