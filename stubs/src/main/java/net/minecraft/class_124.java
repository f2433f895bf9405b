// Stand-in for Minecraft's ChatFormatting (intermediary class_124), for running the mod without the game.
package net.minecraft;

/** Text colours and the bold format. */
public enum class_124 {
    field_1054(true),
    field_1060(true),
    field_1061(true),
    field_1065(true),
    field_1067(false),
    field_1068(true),
    field_1075(true),
    field_1076(true),
    field_1080(true);

    private final boolean color;

    class_124(boolean color) {
        this.color = color;
    }

    public boolean isColor() {
        return color;
    }
}
