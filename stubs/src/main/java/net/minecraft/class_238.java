// Stand-in for Minecraft's AABB (intermediary class_238), for running the mod without the game.
package net.minecraft;

/** An axis-aligned box. */
public final class class_238 {
    private final double minX;
    private final double minY;
    private final double minZ;
    private final double maxX;
    private final double maxY;
    private final double maxZ;

    /**
     * Keeps each min and max as given, unlike Minecraft's AABB, which orders them, so inflating by
     * a large negative amount leaves an empty box here.
     */
    private class_238(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        this.minX = minX;
        this.minY = minY;
        this.minZ = minZ;
        this.maxX = maxX;
        this.maxY = maxY;
        this.maxZ = maxZ;
    }

    /** The unit box of a block. */
    public class_238(class_2338 pos) {
        this(pos.method_10263(), pos.method_10264(), pos.method_10260(), pos.method_10263() + 1, pos.method_10264() + 1, pos.method_10260() + 1);
    }

    public class_238 method_1014(double amount) {
        return new class_238(minX - amount, minY - amount, minZ - amount, maxX + amount, maxY + amount, maxZ + amount);
    }

    public boolean contains(class_243 point) {
        return point.method_10216() >= minX && point.method_10216() < maxX
                && point.method_10214() >= minY && point.method_10214() < maxY
                && point.method_10215() >= minZ && point.method_10215() < maxZ;
    }
}
