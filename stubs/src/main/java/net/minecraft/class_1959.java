// Stand-in for Minecraft's Biome (intermediary class_1959), for running the mod without the game.
package net.minecraft;

/** A marker: biomes are known by their holder's key and tags. */
public final class class_1959 {
    private class_1959() {
    }
}
