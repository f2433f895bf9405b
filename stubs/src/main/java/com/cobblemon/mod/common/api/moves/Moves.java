// Stand-in for Cobblemon's Moves registry, for running the mod without the game.
package com.cobblemon.mod.common.api.moves;

import com.cobblemon.mod.common.Cobblemon;
import com.google.gson.JsonElement;

import java.util.LinkedHashMap;
import java.util.Map;

/** The moves of the stand-in's data file. */
public final class Moves {
    public static final Moves INSTANCE = new Moves();

    private final Map<String, MoveTemplate> moves = new LinkedHashMap<>();

    private Moves() {
        for (JsonElement name : Cobblemon.readData().getAsJsonArray("moves")) {
            moves.put(name.getAsString(), new MoveTemplate(name.getAsString()));
        }
    }

    /** The move of that name, or null. */
    public MoveTemplate getByName(String name) {
        return moves.get(name.toLowerCase());
    }
}
