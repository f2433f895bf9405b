// Stand-in for Minecraft's HolderLookup (intermediary class_7225), for running the mod without the game.
package net.minecraft;

/** Only types that signatures need. */
public interface class_7225 {
    /** HolderLookup.Provider. */
    interface class_7874 {
    }
}
