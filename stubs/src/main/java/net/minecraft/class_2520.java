// Stand-in for Minecraft's Tag (intermediary class_2520), for running the mod without the game.
package net.minecraft;

import java.io.Serializable;

/** An NBT value; saved to disk with Java serialization. */
public interface class_2520 extends Serializable {
    /** The tag type: 1 byte, 3 int, 4 long, 8 string, 9 list, 10 compound, 11 int array. */
    byte getId();
}
