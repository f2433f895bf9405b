// Stand-in for Cobblemon's Priority, for running the mod without the game.
package com.cobblemon.mod.common.api;

/** Orders event subscribers and abilities; higher first. */
public enum Priority {
    LOW,
    NORMAL
}
