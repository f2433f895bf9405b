// Stand-in for NeoForge's LevelTickEvent, for running the mod without the game.
package net.neoforged.neoforge.event.tick;

import net.minecraft.class_1937;
import net.neoforged.bus.api.Event;

public abstract class LevelTickEvent extends Event {
    private final class_1937 level;

    protected LevelTickEvent(class_1937 level) {
        this.level = level;
    }

    public class_1937 getLevel() {
        return level;
    }

    /** Posted after each level's tick. */
    public static class Post extends LevelTickEvent {
        public Post(class_1937 level) {
            super(level);
        }
    }
}
