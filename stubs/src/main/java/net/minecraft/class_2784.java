// Stand-in for Minecraft's WorldBorder (intermediary class_2784), for running the mod without the game.
package net.minecraft;

/** A square border around the origin. */
public final class class_2784 {
    private final double radius;

    public class_2784(double radius) {
        this.radius = radius;
    }

    public double method_11976() {
        return -radius;
    }

    public double method_11963() {
        return radius;
    }

    public double method_11958() {
        return -radius;
    }

    public double method_11977() {
        return radius;
    }
}
