// Stand-in for Minecraft's Level (intermediary class_1937), for running the mod without the game.
package net.minecraft;

/** The base of levels; holds the dimension keys. */
public abstract class class_1937 {
    public static final class_5321<class_1937> field_25179 = class_5321.create(class_7924.DIMENSION, class_2960.method_60654("overworld"));
    public static final class_5321<class_1937> field_25180 = class_5321.create(class_7924.DIMENSION, class_2960.method_60654("the_nether"));
    public static final class_5321<class_1937> field_25181 = class_5321.create(class_7924.DIMENSION, class_2960.method_60654("the_end"));
}
