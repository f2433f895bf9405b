// Stand-in for Minecraft's Holder (intermediary class_6880), for running the mod without the game.
package net.minecraft;

import java.util.Optional;
import java.util.Set;

/** A registered value known by its key and the tags it is in. */
public interface class_6880<T> {
    /** The key, empty for an unregistered value. */
    Optional<class_5321<T>> method_40230();

    boolean method_40220(class_6862<T> tag);

    /** A holder with a fixed key (or none) and tag set. */
    record Of<T>(Optional<class_5321<T>> key, Set<class_6862<T>> tags) implements class_6880<T> {
        @Override
        public Optional<class_5321<T>> method_40230() {
            return key;
        }

        @Override
        public boolean method_40220(class_6862<T> tag) {
            return tags.contains(tag);
        }
    }
}
