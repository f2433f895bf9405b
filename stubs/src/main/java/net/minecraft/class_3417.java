// Stand-in for Minecraft's SoundEvents (intermediary class_3417), for running the mod without the game.
package net.minecraft;

/** The sounds the mod plays; they are recorded, never played. */
public final class class_3417 {
    public static final class_3417 field_14802 = new class_3417("field_14802");
    public static final class_3417 field_15045 = new class_3417("field_15045");

    private final String name;

    private class_3417(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
