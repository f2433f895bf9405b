// Stand-in for Minecraft's SoundSource (intermediary class_3419), for running the mod without the game.
package net.minecraft;

public enum class_3419 {
    field_15256
}
