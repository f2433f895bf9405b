// Stand-in for Minecraft's Vec3 (intermediary class_243), for running the mod without the game.
package net.minecraft;

/**
 * Defines no equals or hashCode, so two vectors with equal coordinates are unequal, unlike
 * Minecraft's Vec3, which compares coordinates.
 */
public final class class_243 {
    private final double x;
    private final double y;
    private final double z;

    public class_243(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static class_243 method_24953(class_2338 pos) {
        return new class_243(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5);
    }

    public double method_10216() {
        return x;
    }

    public double method_10214() {
        return y;
    }

    public double method_10215() {
        return z;
    }

    public double method_1022(class_243 other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    public class_243 method_1031(double dx, double dy, double dz) {
        return new class_243(x + dx, y + dy, z + dz);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ", " + z + ")";
    }
}
