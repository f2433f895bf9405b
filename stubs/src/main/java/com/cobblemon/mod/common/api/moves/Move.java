// Stand-in for Cobblemon's Move, for running the mod without the game.
package com.cobblemon.mod.common.api.moves;

/** A move a Pokémon knows. */
public record Move(MoveTemplate template) {
    public String getName() {
        return template.getName();
    }
}
