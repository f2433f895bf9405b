// Stand-in for Minecraft's RandomSource (intermediary class_5819), for running the mod without the game.
package net.minecraft;

import java.util.Random;

/** Backed by java.util.Random. */
public final class class_5819 {
    private final Random random;

    public class_5819(Random random) {
        this.random = random;
    }

    public int method_43048(int bound) {
        return random.nextInt(bound);
    }

    public double method_43058() {
        return random.nextDouble();
    }

    public long method_43055() {
        return random.nextLong();
    }
}
