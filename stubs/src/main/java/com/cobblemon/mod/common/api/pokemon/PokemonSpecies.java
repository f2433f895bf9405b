// Stand-in for Cobblemon's PokemonSpecies registry, for running the mod without the game.
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.abilities.AbilityPool;
import com.cobblemon.mod.common.api.abilities.AbilityTemplate;
import com.cobblemon.mod.common.api.abilities.PotentialAbility;
import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.moves.Moves;
import com.cobblemon.mod.common.api.pokemon.moves.Learnset;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Species;
import com.cobblemon.mod.common.pokemon.abilities.HiddenAbility;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_2960;

/** The species of the stand-in's data file. */
public final class PokemonSpecies {
    private static final Map<String, Species> SPECIES = new LinkedHashMap<>();

    static {
        // Species are read once, when the class loads, from the bundled data file. In Cobblemon,
        // the species registry loads from data pack JSON and can reload.
        for (JsonElement element : Cobblemon.readData().getAsJsonArray("species")) {
            JsonObject json = element.getAsJsonObject();
            List<PotentialAbility> abilities = new ArrayList<>();
            for (String name : strings(json.getAsJsonArray("abilities"))) {
                abilities.add(new PotentialAbility(new AbilityTemplate(name), Priority.NORMAL));
            }
            List<PotentialAbility> hidden = new ArrayList<>();
            for (String name : strings(json.getAsJsonArray("hidden_abilities"))) {
                hidden.add(new HiddenAbility(new AbilityTemplate(name), Priority.LOW));
            }
            String name = json.get("name").getAsString();
            SPECIES.put(name, new Species(
                    name,
                    new LinkedHashSet<>(strings(json.getAsJsonArray("labels"))),
                    new Learnset(moves(json.getAsJsonArray("moves")), moves(json.getAsJsonArray("egg_moves"))),
                    new FormData(new AbilityPool(Map.of(Priority.NORMAL, abilities, Priority.LOW, hidden)))));
        }
    }

    private PokemonSpecies() {
    }

    /** The species of that name, any case, or null. */
    public static Species getByName(String name) {
        return SPECIES.get(name.toLowerCase(Locale.ROOT));
    }

    /** The species of a "cobblemon:name" id, or null. */
    public static Species getByIdentifier(class_2960 id) {
        // Any id outside the cobblemon namespace gives null here.
        return "cobblemon".equals(id.getNamespace()) ? SPECIES.get(id.method_12832()) : null;
    }

    private static List<String> strings(JsonArray array) {
        List<String> values = new ArrayList<>();
        array.forEach(value -> values.add(value.getAsString()));
        return values;
    }

    private static List<MoveTemplate> moves(JsonArray names) {
        return strings(names).stream().map(Moves.INSTANCE::getByName).toList();
    }
}
