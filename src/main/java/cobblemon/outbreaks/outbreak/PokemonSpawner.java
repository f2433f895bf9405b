/*
 * Spawns waves of outbreak Pokemon around a center block, capped by the configured maximum of
 * active outbreak Pokemon minus those already tracked by the world's active outbreak. Each spawn
 * position comes first from a weighted pick among configured candidates. Otherwise it comes from
 * random horizontal offsets within the spawn radius plus a vertical column scan, using land rules
 * or water rules (submerged, seafloor, surface) depending on the spawn environment. Each entity is
 * built from a species property string, given a level from the configured level mode, made shiny
 * and boosted only when an outbreak is active, then name-tagged before being added to the world.
 */
package cobblemon.outbreaks.outbreak;

import cobblemon.outbreaks.CobblemonOutbreaks;
import cobblemon.outbreaks.config.LocationConfig;
import cobblemon.outbreaks.config.OutbreakConfigManager;
import cobblemon.outbreaks.config.SpeciesConfig;
import cobblemon.outbreaks.species.SpeciesSelector;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3486;
import net.minecraft.class_5819;

/**
 * Manages Pokemon entity creation for outbreaks.
 * Handles spawn positioning and level calculation.
 */
public class PokemonSpawner {
    
    /**
     * Spawns a wave of Pokemon entities around an outbreak center.
     * @param world Server world
     * @param species Species to spawn
     * @param center Center position
     * @param count Number of Pokemon to spawn
     * @return List of spawned entities
     */
    public static List<PokemonEntity> spawnWave(
            class_3218 world,
            String species,
            class_2338 center,
            int count,
            OutbreakSpawnEnvironment spawnEnvironment
    ) {
        // Convenience overload with no configured candidates, so positions always come from the
        // random search; the null water types make the full overload look them up from the species
        // and the biome at the center.
        return spawnWave(world, species, center, count, spawnEnvironment, List.of(), null, resolveCurrentWave(world));
    }

    public static List<PokemonEntity> spawnWave(
            class_3218 world,
            String species,
            class_2338 center,
            int count,
            OutbreakSpawnEnvironment spawnEnvironment,
            List<OutbreakSpawnResolver.SpawnCandidate> configuredSpawnCandidates,
            List<String> precomputedWaterSpawnablePositionTypes
    ) {
        // The wave number is resolved from the world's active outbreak, or is 1 when none is
        // active.
        return spawnWave(world, species, center, count, spawnEnvironment, configuredSpawnCandidates, precomputedWaterSpawnablePositionTypes, resolveCurrentWave(world));
    }

    /**
     * Returns only entities the world accepted. Positions that could not be found and entities
     * that failed to build or add are skipped, so the list can be shorter than count. Example: cap
     * 20 with 18 already spawned and count 5 gives allowed 2, so at most 2 spawn.
     */
    public static List<PokemonEntity> spawnWave(
            class_3218 world,
            String species,
            class_2338 center,
            int count,
            OutbreakSpawnEnvironment spawnEnvironment,
            List<OutbreakSpawnResolver.SpawnCandidate> configuredSpawnCandidates,
            List<String> precomputedWaterSpawnablePositionTypes,
            int waveNumber
    ) {
        List<PokemonEntity> spawned = new ArrayList<>();
        // The cap is floored at 1, so a zero or negative config value still allows one active
        // Pokemon.
        int activeCap = Math.max(1, OutbreakConfigManager.getConfig().getSpawning().getMaxActiveOutbreakPokemon());
        OutbreakState.ActiveOutbreak activeOutbreak = OutbreakState.get(world).getActiveOutbreak();
        int activeCount = activeOutbreak == null ? 0 : Math.max(0, activeOutbreak.getSpawnedPokemon().size());
        int allowedToSpawn = Math.max(0, activeCap - activeCount);
        // A negative count becomes 0, and the early return skips the config and biome lookups
        // below.
        int spawnCount = Math.min(Math.max(0, count), allowedToSpawn);
        if (spawnCount <= 0) {
            return spawned;
        }
        int spawnRadius = OutbreakConfigManager.getConfig().getSpawning().getSpawnRadius();
        // Water position types are only needed in the water environment. A caller-supplied list is
        // used as is, null triggers a lookup by species and the biome at the center, and land
        // spawns get an empty list.
        List<String> waterSpawnablePositionTypes = spawnEnvironment.isWater()
                ? (precomputedWaterSpawnablePositionTypes == null
                    ? SpeciesSelector.getSpawnablePositionTypesForSpecies(species, world.method_23753(center), OutbreakSpawnEnvironment.WATER)
                    : precomputedWaterSpawnablePositionTypes)
                : List.of();
        // Keeps the missing-types warning to at most once per wave instead of once per failed
        // attempt.
        boolean loggedMissingWaterTypes = false;

        for (int i = 0; i < spawnCount; i++) {
            // A fresh position is searched for every Pokemon, all drawing from the world's random
            // source.
            class_243 spawnPos = findSpawnPosition(world, center, spawnRadius, world.method_8409(), spawnEnvironment, configuredSpawnCandidates, waterSpawnablePositionTypes);
            if (spawnPos == null) {
                if (spawnEnvironment.isWater() && waterSpawnablePositionTypes.isEmpty() && !loggedMissingWaterTypes) {
                    CobblemonOutbreaks.LOGGER.warn("No water spawnable position types found for outbreak species {} at {}", species, center);
                    loggedMissingWaterTypes = true;
                }
                // A failed position skips this Pokemon without retry, so the wave comes out
                // smaller.
                continue;
            }

            PokemonEntity entity = createPokemonEntity(world, species, spawnPos, waveNumber);
            if (entity != null) {
                entity.method_5971();
                // Only entities the world accepted are added to the result, so callers never track
                // a rejected entity.
                if (world.method_8649(entity)) {
                    spawned.add(entity);
                } else {
                    CobblemonOutbreaks.LOGGER.warn("Failed to add outbreak {} spawn entity at {}", species, spawnPos);
                }
            }
        }

        return spawned;
    }
    
    /**
     * Finds a spawn position around the center, preferring configured spawn candidates.
     * @param world Server world
     * @param center Center position
     * @param radius Max spawn radius
     * @param random Random instance
     * @return Spawn position or null if no valid position found
     */
    private static class_243 findSpawnPosition(class_3218 world, class_2338 center, int radius, class_5819 random, OutbreakSpawnEnvironment spawnEnvironment, List<OutbreakSpawnResolver.SpawnCandidate> configuredSpawnCandidates, List<String> waterSpawnablePositionTypes) {
        // Configured candidates take priority in every environment; the random land or water
        // search runs only when the candidate list is empty, since the weighted pick otherwise
        // always returns a position.
        class_243 resolvedSpawn = findConfiguredSpawnPosition(configuredSpawnCandidates, random);
        if (resolvedSpawn != null) {
            return resolvedSpawn;
        }
        if (spawnEnvironment.isWater()) {
            return findWaterSpawnPosition(world, center, radius, random, waterSpawnablePositionTypes);
        }
        return findLandSpawnPosition(world, center, radius, random);
    }

    /**
     * Weighted random pick among candidates, returned centered on the block horizontally and
     * raised one block above the candidate position.
     */
    private static class_243 findConfiguredSpawnPosition(List<OutbreakSpawnResolver.SpawnCandidate> candidates, class_5819 random) {
        if (candidates.isEmpty()) {
            return null;
        }
        double totalWeight = 0.0D;
        for (OutbreakSpawnResolver.SpawnCandidate candidate : candidates) {
            totalWeight += candidate.getWeight();
        }
        // When the weights sum to zero or less, a uniform index pick is used instead, so a list
        // with no usable weights still yields a position.
        if (totalWeight <= 0.0D) {
            return centeredVec(candidates.get(random.method_43048(candidates.size())).getBlockPos()).method_1031(0.0D, 1.0D, 0.0D);
        }

        // Example: weights 1 and 3 give a total of 4; a roll of 2.5 passes the first candidate
        // (running 1) and lands on the second (running 4).
        double roll = random.method_43058() * totalWeight;
        double runningWeight = 0.0D;
        for (OutbreakSpawnResolver.SpawnCandidate candidate : candidates) {
            runningWeight += candidate.getWeight();
            if (roll <= runningWeight) {
                return centeredVec(candidate.getBlockPos()).method_1031(0.0D, 1.0D, 0.0D);
            }
        }
        // Fallback after the loop, so the method returns a position on every path once the list is
        // non-empty.
        return centeredVec(candidates.get(candidates.size() - 1).getBlockPos()).method_1031(0.0D, 1.0D, 0.0D);
    }

    /**
     * Up to 10 tries at random offsets within a square of half-width radius around the center,
     * keeping the center's Y. Offsets are truncated toward zero. Example: radius 8 and a draw of
     * 0.9 give (0.9*2-1)*8 = 6.4, so 6 blocks.
     */
    private static class_243 findLandSpawnPosition(class_3218 world, class_2338 center, int radius, class_5819 random) {
        int attempts = 10;
        for (int i = 0; i < attempts; i++) {
            double offsetX = (random.method_43058() * 2 - 1) * radius;
            double offsetZ = (random.method_43058() * 2 - 1) * radius;

            class_2338 testPos = center.method_10069((int) offsetX, 0, (int) offsetZ);
            class_243 validPos = findValidLandYPosition(world, testPos);
            if (validPos != null) {
                return validPos;
            }
        }

        return null;
    }

    /**
     * Returns null at once when the species has no water position types, which is the case
     * spawnWave warns about. Water gets 20 tries against land's 10.
     */
    private static class_243 findWaterSpawnPosition(class_3218 world, class_2338 center, int radius, class_5819 random, List<String> spawnablePositionTypes) {
        if (spawnablePositionTypes.isEmpty()) {
            return null;
        }

        int attempts = 20;
        for (int i = 0; i < attempts; i++) {
            double offsetX = (random.method_43058() * 2 - 1) * radius;
            double offsetZ = (random.method_43058() * 2 - 1) * radius;

            class_2338 testPos = center.method_10069((int) offsetX, 0, (int) offsetZ);
            class_243 validPos = findValidWaterYPosition(world, testPos, spawnablePositionTypes);
            if (validPos != null) {
                return validPos;
            }
        }

        return null;
    }
    
    /**
     * Two-pass column scan for a standable spot. The current and above blocks must pass the same
     * test the block below must fail, and the below block must also fail a second state test. The
     * upward pass ignores spots below minY and stops before reaching maxY. If it finds nothing, a
     * downward pass from the starting Y runs while Y stays above minY.
     */
    private static class_243 findValidLandYPosition(class_3218 world, class_2338 horizontalPos) {
        LocationConfig locationConfig = OutbreakConfigManager.getConfig().getLocation();
        int minY = locationConfig.getMinY();
        int maxY = locationConfig.getMaxY();

        class_2338.class_2339 mutablePos = horizontalPos.method_25503();
        mutablePos.method_33098(horizontalPos.method_10264());

        while (mutablePos.method_10264() < maxY) {
            class_2680 currentBlock = world.method_8320(mutablePos);
            class_2680 belowBlock = world.method_8320(mutablePos.method_10074());
            class_2680 aboveBlock = world.method_8320(mutablePos.method_10084());

            if (!belowBlock.method_26215()
                    && !belowBlock.method_51176()
                    && currentBlock.method_26215()
                    && aboveBlock.method_26215()
                    && mutablePos.method_10264() >= minY) {
                // X and Z are centered on the block; Y is the block's lower face.
                return new class_243(
                        mutablePos.method_10263() + 0.5,
                        mutablePos.method_10264(),
                        mutablePos.method_10260() + 0.5
                );
            }

            mutablePos.method_10100(0, 1, 0);
        }

        // The downward pass restarts at the original Y, so that block is tested again. No minY
        // check is needed inside because the loop bound already keeps Y above minY.
        mutablePos.method_33098(horizontalPos.method_10264());
        while (mutablePos.method_10264() > minY) {
            class_2680 currentBlock = world.method_8320(mutablePos);
            class_2680 belowBlock = world.method_8320(mutablePos.method_10074());
            class_2680 aboveBlock = world.method_8320(mutablePos.method_10084());

            if (!belowBlock.method_26215()
                    && !belowBlock.method_51176()
                    && currentBlock.method_26215()
                    && aboveBlock.method_26215()) {
                return new class_243(
                        mutablePos.method_10263() + 0.5,
                        mutablePos.method_10264(),
                        mutablePos.method_10260() + 0.5
                );
            }

            mutablePos.method_10100(0, -1, 0);
        }

        return null;
    }

    /**
     * Tries position types in a fixed order of submerged, seafloor, then surface, whatever order
     * the list has. A list with none of these three strings yields null.
     */
    private static class_243 findValidWaterYPosition(class_3218 world, class_2338 horizontalPos, List<String> spawnablePositionTypes) {
        LocationConfig locationConfig = OutbreakConfigManager.getConfig().getLocation();
        int minY = locationConfig.getMinY();
        int maxY = locationConfig.getMaxY();

        if (spawnablePositionTypes.contains("submerged")) {
            class_243 submerged = findSubmergedWaterPosition(world, horizontalPos, minY, maxY);
            if (submerged != null) {
                return submerged;
            }
        }

        if (spawnablePositionTypes.contains("seafloor")) {
            class_243 seafloor = findSeafloorWaterPosition(world, horizontalPos, minY, maxY);
            if (seafloor != null) {
                return seafloor;
            }
        }

        if (spawnablePositionTypes.contains("surface")) {
            return findSurfaceWaterPosition(world, horizontalPos, minY, maxY);
        }

        return null;
    }

    /**
     * Scans upward from the start Y clamped into [minY, maxY], including maxY, then downward from
     * one below the start, so no Y is tested twice. Example: minY 0, maxY 100 and start 150 clamp
     * to 100, check 100, then check 99 down to 0.
     */
    private static class_243 findSubmergedWaterPosition(class_3218 world, class_2338 horizontalPos, int minY, int maxY) {
        int startY = clampY(horizontalPos.method_10264(), minY, maxY);
        class_2338.class_2339 mutablePos = horizontalPos.method_25503();
        mutablePos.method_33098(startY);

        while (mutablePos.method_10264() <= maxY) {
            if (isSubmergedWaterColumn(world, mutablePos)) {
                return centeredVec(mutablePos);
            }
            mutablePos.method_10100(0, 1, 0);
        }

        mutablePos.method_33098(startY - 1);
        while (mutablePos.method_10264() >= minY) {
            if (isSubmergedWaterColumn(world, mutablePos)) {
                return centeredVec(mutablePos);
            }
            mutablePos.method_10100(0, -1, 0);
        }

        return null;
    }

    /**
     * Same two-pass scan as the submerged search, but a hit also needs a block below that fails
     * both state tests, which finds the water cell resting on the bottom.
     */
    private static class_243 findSeafloorWaterPosition(class_3218 world, class_2338 horizontalPos, int minY, int maxY) {
        int startY = clampY(horizontalPos.method_10264(), minY, maxY);
        class_2338.class_2339 mutablePos = horizontalPos.method_25503();
        mutablePos.method_33098(startY);

        while (mutablePos.method_10264() <= maxY) {
            if (isSeafloorWaterColumn(world, mutablePos)) {
                return centeredVec(mutablePos);
            }
            mutablePos.method_10100(0, 1, 0);
        }

        mutablePos.method_33098(startY - 1);
        while (mutablePos.method_10264() >= minY) {
            if (isSeafloorWaterColumn(world, mutablePos)) {
                return centeredVec(mutablePos);
            }
            mutablePos.method_10100(0, -1, 0);
        }

        return null;
    }

    /**
     * Same scan order. A hit is the cell just above the water, with water below and the current
     * and above blocks passing the same test the land search applies to its two-block space.
     */
    private static class_243 findSurfaceWaterPosition(class_3218 world, class_2338 horizontalPos, int minY, int maxY) {
        int startY = clampY(horizontalPos.method_10264(), minY, maxY);
        class_2338.class_2339 mutablePos = horizontalPos.method_25503();
        mutablePos.method_33098(startY);

        while (mutablePos.method_10264() <= maxY) {
            if (isSurfaceWaterColumn(world, mutablePos)) {
                return centeredVec(mutablePos);
            }
            mutablePos.method_10100(0, 1, 0);
        }

        mutablePos.method_33098(startY - 1);
        while (mutablePos.method_10264() >= minY) {
            if (isSurfaceWaterColumn(world, mutablePos)) {
                return centeredVec(mutablePos);
            }
            mutablePos.method_10100(0, -1, 0);
        }

        return null;
    }

    /**
     * Both this block and the one above must count as water for the position to qualify.
     */
    private static boolean isSubmergedWaterColumn(class_3218 world, class_2338 pos) {
        class_2680 currentBlock = world.method_8320(pos);
        class_2680 aboveBlock = world.method_8320(pos.method_10084());
        return isWaterBlock(currentBlock) && isWaterBlock(aboveBlock);
    }

    private static boolean isSeafloorWaterColumn(class_3218 world, class_2338 pos) {
        class_2680 belowBlock = world.method_8320(pos.method_10074());
        class_2680 currentBlock = world.method_8320(pos);
        class_2680 aboveBlock = world.method_8320(pos.method_10084());
        return !belowBlock.method_26215()
                && !belowBlock.method_51176()
                && isWaterBlock(currentBlock)
                && isWaterBlock(aboveBlock);
    }

    private static boolean isSurfaceWaterColumn(class_3218 world, class_2338 pos) {
        class_2680 belowBlock = world.method_8320(pos.method_10074());
        class_2680 currentBlock = world.method_8320(pos);
        class_2680 aboveBlock = world.method_8320(pos.method_10084());
        return isWaterBlock(belowBlock) && currentBlock.method_26215() && aboveBlock.method_26215();
    }

    /**
     * The block's fluid state is tested against a fluid tag rather than the block itself, so any
     * block whose fluid carries the tag counts.
     */
    private static boolean isWaterBlock(class_2680 blockState) {
        return blockState.method_26227().method_15767(class_3486.field_15517);
    }

    /**
     * Clamps y into [minY, maxY]; if minY exceeds maxY, the result is minY.
     */
    private static int clampY(int y, int minY, int maxY) {
        return Math.max(minY, Math.min(maxY, y));
    }

    /**
     * Y is left at the block's lower face, so callers that want a spot above a block add the
     * offset themselves.
     */
    private static class_243 centeredVec(class_2338 pos) {
        return new class_243(
                pos.method_10263() + 0.5,
                pos.method_10264(),
                pos.method_10260() + 0.5
        );
    }
    
    /**
     * Creates a Cobblemon PokemonEntity.
     */
    private static PokemonEntity createPokemonEntity(class_3218 world, String species, class_243 position, int waveNumber) {
        try {
            // The species is parsed from a space-separated key=value property string; an
            // unrecognized name leaves the species null, which is rejected just below.
            PokemonProperties properties = PokemonProperties.Companion.parse("species=" + species, " ", "=");
            if (properties.getSpecies() == null) {
                CobblemonOutbreaks.LOGGER.error("Invalid species: {}", species);
                return null;
            }
            
            // Set level based on configuration
            int level = calculatePokemonLevel(world, position);
            // The level is set on the properties before creation, so the created Pokemon carries
            // it.
            properties.setLevel(level);
            
            // Create the entity
            PokemonEntity entity = properties.createEntity(world);
            entity.method_33574(position);
            
            // Get outbreak state for boost stacks
            OutbreakState state = OutbreakState.get(world);
            OutbreakState.ActiveOutbreak outbreak = state.getActiveOutbreak();
            
            // Shiny rolls and boosts apply only while an outbreak is active; otherwise the entity
            // keeps its parsed defaults and only gets the name tag.
            if (outbreak != null) {
                // Roll for shiny before applying other properties
                Random shinyRandom = new Random(world.method_8409().method_43055());
                boolean isShiny = ShinyRateCalculator.rollForShiny(outbreak.getTotalEncountered(), shinyRandom);
                
                if (isShiny) {
                    entity.getPokemon().setShiny(true);
                    OutbreakParticles.spawnShinyParticles(world, class_2338.method_49638(position));
                    CobblemonOutbreaks.LOGGER.info("Shiny {} spawned in outbreak! (Rate: {})", 
                        species, 
                        ShinyRateCalculator.getShinyRateDisplay(outbreak.getTotalEncountered()));
                }
                
                // Apply outbreak boosts
                Random random = new Random(world.method_8409().method_43055());
                // The wave number passed into spawnWave is forwarded to the boost logic.
                PokemonBoostApplier.applyOutbreakBoosts(entity.getPokemon(), random, waveNumber);
            }

            // The tag is applied to every created entity, whether or not an outbreak is active.
            applyOutbreakVisualTag(world, entity);

            return entity;
            
        } catch (Exception e) {
            // Any exception during parsing or creation is logged and turned into null, which
            // spawnWave skips without failing the rest of the wave.
            CobblemonOutbreaks.LOGGER.error("Failed to create pokemon entity for species: {}", species, e);
            return null;
        }
    }
    
    /**
     * Gives the entity a visible "Outbreak" name tag and syncs its outbreak glow.
     */
    private static void applyOutbreakVisualTag(class_3218 world, PokemonEntity entity) {
        // The label comes from the Pokemon's species name rather than the input string. Example: a
        // species name mr_mime is shown as "Outbreak Mr Mime".
        entity.method_5665(class_2561.method_43470("Outbreak " + formatSpeciesDisplay(entity.getPokemon().getSpecies().getName())));
        entity.method_5880(true);
        OutbreakManager.syncOutbreakGlow(world, entity, false);
    }

    private static String formatSpeciesDisplay(String species) {
        // A null or blank name falls back to a generic label.
        if (species == null || species.isBlank()) {
            return "Pokemon";
        }

        // Hyphens and underscores become spaces and everything is lowercased before title-casing.
        // Example: "ho-oh" becomes "Ho Oh".
        String normalized = species.trim()
                .replace('-', ' ')
                .replace('_', ' ')
                .toLowerCase(Locale.ROOT);
        StringBuilder builder = new StringBuilder(normalized.length());
        boolean capitalizeNext = true;
        for (int i = 0; i < normalized.length(); i++) {
            char c = normalized.charAt(i);
            // Whitespace is copied as is, so runs of spaces survive, and the next non-space
            // character is capitalized.
            if (Character.isWhitespace(c)) {
                builder.append(c);
                capitalizeNext = true;
                continue;
            }

            if (capitalizeNext) {
                builder.append(Character.toUpperCase(c));
                capitalizeNext = false;
            } else {
                builder.append(c);
            }
        }

        return builder.toString();
    }

    /**
     * Calculates the level for a spawned Pokemon based on location and config.
     */
    private static int calculatePokemonLevel(class_3218 world, class_243 position) {
        // Every mode except FIXED draws from the world's random source, so the result varies per
        // spawn.
        SpeciesConfig speciesConfig = OutbreakConfigManager.getConfig().getSpecies();
        class_5819 random = world.method_8409();
        
        return switch (speciesConfig.getLevelMode()) {
            case FIXED -> speciesConfig.getFixedLevel();
            case RANDOM -> {
                int base = speciesConfig.getFixedLevel();
                int variance = speciesConfig.getLevelVariance();
                // Uniform in [base - variance, base + variance], floored at 1; the random bound
                // 2*variance+1 must be positive, so variance must be 0 or more. Example: base 20
                // and variance 3 draw 0..6 and yield 17..23.
                yield Math.max(1, base + random.method_43048(variance * 2 + 1) - variance);
            }
            case AREA_SCALED -> {
                // Scale based on spawn height
                int baseLevel = Math.max(1, (int)(position.method_10214() / 10) + 5);
                int variance = speciesConfig.getLevelVariance();
                yield Math.max(1, baseLevel + random.method_43048(variance * 2 + 1) - variance);
            }
            // Computed the same way as RANDOM here, from the fixed level and variance, with no
            // player data read.
            case PLAYER_SCALED -> {
                int base = speciesConfig.getFixedLevel();
                int variance = speciesConfig.getLevelVariance();
                yield Math.max(1, base + random.method_43048(variance * 2 + 1) - variance);
            }
        };
    }

    /**
     * Used by the overloads that take no wave argument; a stored wave of 0 or less is raised to 1.
     */
    private static int resolveCurrentWave(class_3218 world) {
        OutbreakState.ActiveOutbreak outbreak = OutbreakState.get(world).getActiveOutbreak();
        if (outbreak == null) {
            return 1;
        }
        return Math.max(1, outbreak.getCurrentWave());
    }
}
