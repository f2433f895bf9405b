// Stand-in for Minecraft's Registry (intermediary class_2378), for running the mod without the game.
package net.minecraft;

/** Only a type for registry keys; the stand-in has no registries. */
public interface class_2378<T> {
}
