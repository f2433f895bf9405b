package cobblemon.outbreaks.outbreak;

import cobblemon.outbreaks.CobblemonOutbreaks;
import cobblemon.outbreaks.config.OutbreakConfigManager;
import cobblemon.outbreaks.config.PokemonBoostConfig;

import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.moves.Moves;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.abilities.HiddenAbility;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Applies various boosts and enhancements to outbreak Pokemon.
 * Handles IV boosts, hidden abilities, and egg moves.
 */
public class PokemonBoostApplier {

    /**
     * Apply all configured boosts to an outbreak Pokemon.
     *
     * @param pokemon The Pokemon to boost
     * @param rng Random instance for calculations
     * @param waveNumber The wave number (for scaled IV increases)
     */
    public static void applyOutbreakBoosts(Pokemon pokemon, Random rng, int waveNumber) {
        // The config is read on every call, so changes apply to the next pokemon. All three boosts
        // draw from the same rng, so turning one off shifts the random values the later ones see.
        PokemonBoostConfig boostConfig = OutbreakConfigManager.getConfig().getPokemonBoosts();

        // Apply IV boost
        if (boostConfig.isEnableIvBoost()) {
            applyIvBoost(pokemon, boostConfig, rng, waveNumber);
        }

        // Apply hidden ability
        if (boostConfig.isEnableHiddenAbility()) {
            applyHiddenAbility(pokemon, boostConfig, rng);
        }

        // Apply egg moves
        if (boostConfig.isEnableEggMoves()) {
            applyEggMoves(pokemon, boostConfig, rng);
        }
    }

    /**
     * Apply IV boost - guarantee a number of perfect (31) IVs and raise the rest to at least the configured minimum.
     * The number of guaranteed perfect IVs scales with wave number, capped at 6 (all IVs).
     */
    private static void applyIvBoost(Pokemon pokemon, PokemonBoostConfig boostConfig, Random rng, int waveNumber) {
        // Each boost catches its own failure, so one error does not stop the others but can leave
        // this boost partly applied.
        try {
            // Get the number of perfect IVs based on wave number
            int guaranteedPerfect = boostConfig.getGuaranteedPerfectIvsForWave(waveNumber);
            // Clamped to 0..31, e.g. 40 becomes 31 and -5 becomes 0.
            int minValue = Math.max(0, Math.min(31, boostConfig.getMinIvValue()));

            // All six stats are candidates for a perfect IV
            List<Stats> availableStats = new ArrayList<>(List.of(
                Stats.HP,
                Stats.ATTACK,
                Stats.DEFENCE,
                Stats.SPECIAL_ATTACK,
                Stats.SPECIAL_DEFENCE,
                Stats.SPEED
            ));

            // Randomly select which IVs will be perfect 31 (based on wave scaling)
            // Remove selected perfect stats from the list so they won't get minimum values
            for (int i = 0; i < guaranteedPerfect && !availableStats.isEmpty(); i++) {
                // Removing the chosen stat means none is picked twice, and the loop stops after
                // all six even if the config asks for more. A count of 0 or less makes no stat
                // perfect.
                Stats stat = availableStats.remove(rng.nextInt(availableStats.size()));
                pokemon.setIV(stat, 31);
            }

            // Remaining IVs below minValue are re-rolled between minValue and 31
            // This gives them some variance rather than all being the same value
            for (Stats stat : availableStats) {
                int currentIv = pokemon.getIvs().getOrDefault(stat);
                if (currentIv < minValue) {
                    // Randomize between minValue and 31
                    int newIv = minValue + rng.nextInt(31 - minValue + 1);
                    pokemon.setIV(stat, newIv);
                }
            }
        } catch (Exception e) {
            CobblemonOutbreaks.LOGGER.error("Failed to apply IV boost", e);
        }
    }

    /**
     * Give Pokemon a hidden ability based on configured chance.
     */
    private static void applyHiddenAbility(Pokemon pokemon, PokemonBoostConfig boostConfig, Random rng) {
        try {
            // nextDouble is in [0, 1), so a chance of 0 never applies and 1 or more always does.
            if (rng.nextDouble() >= boostConfig.getHiddenAbilityChance()) {
                return; // Chance not met
            }

            // Get species' hidden abilities
            List<HiddenAbility> hiddenAbilities = new ArrayList<>();
            if (pokemon.getForm() != null && pokemon.getForm().getAbilities() != null) {
                // Extract all hidden abilities from the form's ability map
                for (List<?> abilityList : pokemon.getForm().getAbilities().getMapping().values()) {
                    for (Object abilityObj : abilityList) {
                        // Only HiddenAbility entries from every list in the form's ability mapping
                        // are collected. A form with none leaves the pokemon's ability untouched.
                        if (abilityObj instanceof HiddenAbility hiddenAbility) {
                            hiddenAbilities.add(hiddenAbility);
                        }
                    }
                }
            }

            if (hiddenAbilities.isEmpty()) {
                return; // Species doesn't have hidden ability
            }

            // Pick a random hidden ability
            var hiddenAbility = hiddenAbilities.get(rng.nextInt(hiddenAbilities.size()));
            pokemon.updateAbility(hiddenAbility.getTemplate().create(false, hiddenAbility.getPriority()));

            CobblemonOutbreaks.LOGGER.debug("Applied hidden ability {} to {}",
                hiddenAbility.getTemplate().getName(), pokemon.getSpecies().getName());

        } catch (Exception e) {
            CobblemonOutbreaks.LOGGER.error("Failed to apply hidden ability", e);
        }
    }

    /**
     * Add random egg moves to the Pokemon based on configured chance.
     */
    private static void applyEggMoves(Pokemon pokemon, PokemonBoostConfig boostConfig, Random rng) {
        try {
            if (rng.nextDouble() >= boostConfig.getEggMoveChance()) {
                return; // Chance not met
            }

            // Get species' egg moves
            var species = pokemon.getSpecies();
            if (species == null) {
                return;
            }

            // Get egg move names
            List<String> eggMoveNames = new ArrayList<>();
            if (species.getMoves() != null && species.getMoves().getEggMoves() != null) {
                species.getMoves().getEggMoves().forEach(moveTemplate -> {
                    if (moveTemplate != null && moveTemplate.getName() != null) {
                        eggMoveNames.add(moveTemplate.getName());
                    }
                });
            }

            // An empty list would make the nextInt bound below zero, hence this early return. The
            // count is 1 plus a random draw, capped by the config maximum. With max 2 and 5 egg
            // moves, 1 + nextInt(2) gives 1 or 2. A max of 0 or less makes nextInt throw, which
            // the catch below logs.
            if (eggMoveNames.isEmpty()) {
                return; // Species doesn't have egg moves
            }

            // Determine how many egg moves to add
            int numMovesToAdd = Math.min(boostConfig.getMaxEggMoves(),
                1 + rng.nextInt(Math.min(boostConfig.getMaxEggMoves(), eggMoveNames.size())));

            // Get current move names to avoid duplicates
            List<String> currentMoveNames = new ArrayList<>();
            pokemon.getMoveSet().forEach(move -> {
                if (move != null && move.getName() != null) {
                    currentMoveNames.add(move.getName());
                }
            });

            // Add random egg moves
            int movesAdded = 0;
            // A working copy, so removing picked names leaves eggMoveNames intact.
            List<String> availableEggMoves = new ArrayList<>(eggMoveNames);

            // Stops once candidates run out, so fewer than numMovesToAdd may be added when moves
            // are already known or unresolved.
            while (movesAdded < numMovesToAdd && !availableEggMoves.isEmpty()) {
                // Pick random egg move
                String moveName = availableEggMoves.remove(rng.nextInt(availableEggMoves.size()));

                // Check if pokemon already knows this move
                if (!currentMoveNames.contains(moveName)) {
                    // Get the move template and create a move instance
                    MoveTemplate moveTemplate = Moves.INSTANCE.getByName(moveName);
                    // Names that Moves cannot resolve are skipped and do not count toward the
                    // total.
                    if (moveTemplate != null) {
                        pokemon.getMoveSet().add(moveTemplate.create());
                        movesAdded++;
                        CobblemonOutbreaks.LOGGER.debug("Added egg move {} to {}", moveName, pokemon.getSpecies().getName());
                    }
                }
            }

        } catch (Exception e) {
            CobblemonOutbreaks.LOGGER.error("Failed to apply egg moves", e);
        }
    }
}
