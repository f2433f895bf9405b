// Stand-in for Minecraft's BlockPos (intermediary class_2338), for running the mod without the game.
package net.minecraft;

/** A block position; immutable unless it is a class_2339. */
public class class_2338 {
    protected int x;
    protected int y;
    protected int z;

    public class_2338(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** The block containing a point (floor of each coordinate). */
    public static class_2338 method_49638(class_243 point) {
        return new class_2338((int) Math.floor(point.method_10216()), (int) Math.floor(point.method_10214()), (int) Math.floor(point.method_10215()));
    }

    public int method_10263() {
        return x;
    }

    public int method_10264() {
        return y;
    }

    public int method_10260() {
        return z;
    }

    public class_2338 method_10069(int dx, int dy, int dz) {
        // Always a new object, even for a zero offset, where Minecraft's BlockPos returns itself;
        // the results compare equal either way.
        return new class_2338(x + dx, y + dy, z + dz);
    }

    public class_2338 method_10074() {
        return method_10069(0, -1, 0);
    }

    public class_2338 method_10084() {
        return method_10069(0, 1, 0);
    }

    public class_2338 method_10062() {
        // Always a copy, even of a position that is already immutable, unlike Minecraft, which
        // returns the same object then.
        return new class_2338(x, y, z);
    }

    public class_2339 method_25503() {
        return new class_2339(x, y, z);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_2338 pos && pos.x == x && pos.y == y && pos.z == z;
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    @Override
    public String toString() {
        return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}";
    }

    /** BlockPos.MutableBlockPos. */
    public static final class class_2339 extends class_2338 {
        public class_2339(int x, int y, int z) {
            super(x, y, z);
        }

        public class_2339 method_33098(int y) {
            this.y = y;
            return this;
        }

        public class_2339 method_10100(int dx, int dy, int dz) {
            x += dx;
            y += dy;
            z += dz;
            return this;
        }
    }
}
