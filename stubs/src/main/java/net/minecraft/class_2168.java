// Stand-in for Minecraft's CommandSourceStack (intermediary class_2168), for running the mod without the game.
package net.minecraft;

import java.util.function.Consumer;
import java.util.function.Supplier;

/** Who runs a command: a level, an entity (null for the console), a position and a permission level. */
public final class class_2168 {
    private final class_3218 level;
    private final class_1297 entity;
    private final class_243 position;
    private final int permissionLevel;
    private final Consumer<class_2561> feedback;

    public class_2168(class_3218 level, class_1297 entity, class_243 position, int permissionLevel, Consumer<class_2561> feedback) {
        this.level = level;
        this.entity = entity;
        this.position = position;
        this.permissionLevel = permissionLevel;
        this.feedback = feedback;
    }

    public boolean method_9259(int level) {
        return permissionLevel >= level;
    }

    public class_3218 method_9225() {
        return level;
    }

    public class_1297 method_9228() {
        return entity;
    }

    public class_3222 method_44023() {
        return entity instanceof class_3222 player ? player : null;
    }

    public class_243 getPosition() {
        return position;
    }

    public void method_9226(Supplier<class_2561> message, boolean broadcastToAdmins) {
        feedback.accept(message.get());
    }

    public void method_9213(class_2561 message) {
        feedback.accept(message);
    }
}
