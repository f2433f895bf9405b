// Stand-in for Cobblemon's MoveTemplate, for running the mod without the game.
package com.cobblemon.mod.common.api.moves;

/** A move by name. */
public record MoveTemplate(String name) {
    public String getName() {
        return name;
    }

    public Move create() {
        return new Move(this);
    }
}
