// Stand-in for Minecraft's Registries (intermediary class_7924), for running the mod without the game.
package net.minecraft;

public final class class_7924 {
    public static final class_5321<class_2378<class_1959>> field_41236 = class_5321.createRegistryKey(class_2960.method_60654("worldgen/biome"));
    public static final class_5321<class_2378<class_3611>> FLUID = class_5321.createRegistryKey(class_2960.method_60654("fluid"));
    public static final class_5321<class_2378<class_1937>> DIMENSION = class_5321.createRegistryKey(class_2960.method_60654("dimension"));

    private class_7924() {
    }
}
