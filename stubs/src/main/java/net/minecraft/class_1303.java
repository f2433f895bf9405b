// Stand-in for Minecraft's ExperienceOrb (intermediary class_1303), for running the mod without the game.
package net.minecraft;

/** An orb worth some experience. */
public final class class_1303 extends class_1297 {
    private static final int MAX_ORB_VALUE = 100;

    private final int value;

    private class_1303(class_3218 level, class_243 position, int value) {
        super(level, position);
        this.value = value;
    }

    /** Adds orbs worth the amount in all to the level. */
    public static void method_31493(class_3218 level, class_243 position, int amount) {
        while (amount > 0) {
            int value = Math.min(amount, MAX_ORB_VALUE);
            level.method_8649(new class_1303(level, position, value));
            amount -= value;
        }
    }

    public int getValue() {
        return value;
    }
}
