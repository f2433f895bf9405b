// Stand-in for Minecraft's StringTag (intermediary class_2519), for running the mod without the game.
package net.minecraft;

public record class_2519(String value) implements class_2520 {
    public static class_2519 method_23256(String value) {
        return new class_2519(value);
    }

    @Override
    public byte getId() {
        return 8;
    }
}
