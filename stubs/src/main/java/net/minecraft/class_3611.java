// Stand-in for Minecraft's Fluid (intermediary class_3611), for running the mod without the game.
package net.minecraft;

/** A marker type for fluid tags. */
public final class class_3611 {
    private class_3611() {
    }
}
