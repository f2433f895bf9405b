// Stand-in for Cobblemon's Species, for running the mod without the game.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.pokemon.moves.Learnset;

import java.util.Set;

import net.minecraft.class_2960;

/** A species: name, labels, moves and its one form. */
public record Species(String name, Set<String> labels, Learnset moves, FormData standardForm) {
    public String getName() {
        return name;
    }

    public class_2960 getResourceIdentifier() {
        return class_2960.fromNamespaceAndPath("cobblemon", name);
    }

    public Set<String> getLabels() {
        return labels;
    }

    public Learnset getMoves() {
        return moves;
    }
}
