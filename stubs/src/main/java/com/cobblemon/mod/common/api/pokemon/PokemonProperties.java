// Stand-in for Cobblemon's PokemonProperties, for running the mod without the game.
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import com.cobblemon.mod.common.pokemon.abilities.HiddenAbility;

import java.util.Random;

import net.minecraft.class_3218;

/** A description of a Pokémon: its species and level. */
public final class PokemonProperties {
    public static final Companion Companion = new Companion();
    private static final Random RANDOM = new Random();

    private Species species;
    private Integer level;

    /** The species name, or null when it names no known species. */
    public String getSpecies() {
        return species == null ? null : species.getName();
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    /**
     * A new entity with a new Pokémon of this species and level: random IVs, the first common
     * ability, its first moves (at most 4), not shiny, no owner.
     */
    public PokemonEntity createEntity(class_3218 level) {
        Pokemon pokemon = new Pokemon(species, this.level == null ? 1 : this.level);
        for (Stats stat : Stats.values()) {
            pokemon.setIV(stat, RANDOM.nextInt(32));
        }
        species.standardForm().getAbilities().getMapping().values().stream()
                .flatMap(abilities -> abilities.stream())
                .filter(ability -> !(ability instanceof HiddenAbility))
                .findFirst()
                .ifPresent(ability -> pokemon.updateAbility(ability.getTemplate().create(false, ability.getPriority())));
        species.moves().levelUpMoves().stream().limit(4).map(MoveTemplate::create).forEach(pokemon.getMoveSet()::add);
        return new PokemonEntity(level, pokemon);
    }

    public static final class Companion {
        private Companion() {
        }

        /** Reads "key=value" pairs split by the delimiter; knows species= and level=. */
        public PokemonProperties parse(String text, String delimiter, String assigner) {
            PokemonProperties properties = new PokemonProperties();
            for (String pair : text.split(java.util.regex.Pattern.quote(delimiter))) {
                String[] parts = pair.split(java.util.regex.Pattern.quote(assigner), 2);
                if (parts.length < 2) {
                    continue;
                }
                switch (parts[0]) {
                    case "species" -> properties.species = PokemonSpecies.getByName(parts[1]);
                    case "level" -> properties.level = Integer.valueOf(parts[1]);
                    default -> { }
                }
            }
            return properties;
        }
    }
}
