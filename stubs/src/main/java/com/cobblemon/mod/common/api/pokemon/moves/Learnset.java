// Stand-in for Cobblemon's Learnset, for running the mod without the game.
package com.cobblemon.mod.common.api.pokemon.moves;

import com.cobblemon.mod.common.api.moves.MoveTemplate;

import java.util.List;

/** The moves a species learns, and its egg moves. */
public record Learnset(List<MoveTemplate> levelUpMoves, List<MoveTemplate> eggMoves) {
    public List<MoveTemplate> getEggMoves() {
        return eggMoves;
    }
}
