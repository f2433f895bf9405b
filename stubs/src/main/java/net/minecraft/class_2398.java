// Stand-in for Minecraft's ParticleTypes (intermediary class_2398), for running the mod without the game.
package net.minecraft;

/** The particle types the mod sends; they are recorded, never drawn. */
public final class class_2398 {
    public static final class_2398 field_29644 = new class_2398("field_29644");
    public static final class_2398 field_29642 = new class_2398("field_29642");
    public static final class_2398 field_11215 = new class_2398("field_11215");
    public static final class_2398 field_28479 = new class_2398("field_28479");
    public static final class_2398 field_11207 = new class_2398("field_11207");
    public static final class_2398 field_17909 = new class_2398("field_17909");

    private final String name;

    private class_2398(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
