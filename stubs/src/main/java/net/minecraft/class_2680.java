// Stand-in for Minecraft's BlockState (intermediary class_2680), for running the mod without the game.
package net.minecraft;

/** The four block states of the stand-in world. */
public final class class_2680 {
    public static final class_2680 AIR = new class_2680("air", false, class_3610.EMPTY);
    public static final class_2680 STONE = new class_2680("stone", true, class_3610.EMPTY);
    public static final class_2680 WATER = new class_2680("water", false, class_3610.WATER);
    public static final class_2680 LAVA = new class_2680("lava", false, class_3610.LAVA);

    private final String name;
    private final boolean solid;
    private final class_3610 fluid;

    private class_2680(String name, boolean solid, class_3610 fluid) {
        this.name = name;
        this.solid = solid;
        this.fluid = fluid;
    }

    public boolean method_26215() {
        return this == AIR;
    }

    public boolean method_51367() {
        return solid;
    }

    public boolean method_51176() {
        return !fluid.method_15769();
    }

    public class_3610 method_26227() {
        return fluid;
    }

    @Override
    public String toString() {
        // Properties are never printed here, unlike Minecraft, which appends them in brackets,
        // such as the water level.
        return "Block{minecraft:" + name + "}";
    }
}
