// Stand-in for Minecraft's ChatFormatting (intermediary class_124), for running the mod without the game.
package net.minecraft;

/** Text colours and the bold format. */
public enum class_124 {
    field_1054("yellow", true),
    field_1060("green", true),
    field_1061("red", true),
    field_1065("gold", true),
    field_1067("bold", false),
    field_1068("white", true),
    field_1075("aqua", true),
    field_1076("light_purple", true),
    field_1080("gray", true);

    private final String name;
    private final boolean color;

    class_124(String name, boolean color) {
        this.name = name;
        this.color = color;
    }

    public boolean isColor() {
        return color;
    }

    public String getName() {
        return name;
    }
}
