// Stand-in for Minecraft's ItemEntity (intermediary class_1542), for running the mod without the game.
package net.minecraft;

/** An item stack lying in the world. */
public final class class_1542 extends class_1297 {
    private final class_1799 stack;

    public class_1542(class_3218 level, double x, double y, double z, class_1799 stack) {
        super(level, new class_243(x, y, z));
        this.stack = stack;
    }

    public class_1799 getItem() {
        return stack;
    }
}
