/*
 * Chooses the species name for a new outbreak at a position, or null when nothing fits. The
 * player-based selectSpecies first applies the configured global biome filter and takes a probe
 * result from OutbreakSpawnResolver. It then branches on the configured selection mode into one of
 * three strategies: random pick, datapack JSON entries, or spawn-pool weights. Each strategy
 * builds a list of WeightedSpecies and ends in selectWeightedRandom, after
 * applyRecentSpeciesPenalty has lowered the weight of species that OutbreakState marks as recent.
 * When a strategy finds no candidates, it falls through to the biome spawn pool or to a fixed land
 * fallback list.
 */
package cobblemon.outbreaks.species;

import cobblemon.outbreaks.CobblemonOutbreaks;
import cobblemon.outbreaks.config.BiomeFilterConfig;
import cobblemon.outbreaks.config.OutbreakConfigManager;
import cobblemon.outbreaks.config.SpeciesConfig;
import cobblemon.outbreaks.outbreak.OutbreakSpawnEnvironment;
import cobblemon.outbreaks.outbreak.OutbreakSpawnResolver;
import cobblemon.outbreaks.outbreak.OutbreakState;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.spawning.CobblemonSpawnPools;
import com.cobblemon.mod.common.api.spawning.SpawnBucket;
import com.cobblemon.mod.common.api.spawning.detail.PokemonSpawnDetail;
import com.cobblemon.mod.common.api.spawning.detail.SpawnDetail;
import com.cobblemon.mod.common.api.spawning.position.SpawnablePositionType;
import com.cobblemon.mod.common.pokemon.Species;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.Set;

import net.minecraft.class_1959;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3298;
import net.minecraft.class_3486;
import net.minecraft.class_5321;
import net.minecraft.class_5819;
import net.minecraft.class_6862;
import net.minecraft.class_6880;
import net.minecraft.class_7924;

import org.jetbrains.annotations.Nullable;

/**
 * Selects which Pokemon species will be released during an outbreak
 */
public class SpeciesSelector {

    /**
     * Compared against each species label after lowercasing, so a label such as "Legendary" still
     * matches "legendary". Each match becomes its own "label:" reason in getBlacklistReasons.
     */
    private static final Set<String> EXCLUDED_SPECIES_LABELS = new HashSet<>(Arrays.asList(
        "legendary",
        "mythical",
        "ultra_beast",
        "paradox",
        "restricted"
    ));
    /**
     * Matched against the whole lowercased species string, so a name must equal an entry exactly
     * to add the legacy_blacklist reason.
     */
    private static final List<String> LEGACY_RESTRICTED_SPECIES = Arrays.asList(
        "mewtwo", "mew", "lugia", "hooh", "celebi", "kyogre", "groudon", "rayquaza",
        "jirachi", "deoxys", "dialga", "palkia", "giratina", "arceus",
        "reshiram", "zekrom", "kyurem", "xerneas", "yveltal", "zygarde",
        "cosmog", "cosmoem", "solgaleo", "lunala", "necrozma",
        "zacian", "zamazenta", "eternatus", "calyrex", "koraidon", "miraidon"
    );
    /**
     * Spawnable position type names, lowercased, that count as water. A WATER environment accepts
     * only these types, and a LAND environment accepts every type except these and "fishing".
     */
    private static final Set<String> WATER_SPAWNABLE_POSITION_TYPES = Set.of(
        "submerged",
        "seafloor",
        "surface"
    );
    
    /**
     * Select a species for an outbreak at the given position
     */
    @Nullable
    public static String selectSpecies(class_3218 world, class_2338 pos, class_6880<class_1959> biome) {
        // Passes a null player to the player overload. That overload gets its biome from world at
        // pos and its own probe, so both come from the position rather than from this argument.
        return selectSpecies(world, pos, (class_3222) null);
    }

    @Nullable
    public static String selectSpecies(
        class_3218 world,
        class_2338 pos,
        class_6880<class_1959> biome,
        OutbreakSpawnEnvironment spawnEnvironment
    ) {
        // Delegates the same way as the three-argument overload. The spawn environment is worked
        // out again inside the BIOME_SPAWNS path when it is needed.
        return selectSpecies(world, pos, (class_3222) null);
    }

    @Nullable
    public static String selectSpecies(class_3218 world, class_2338 pos, @Nullable class_3222 player) {
        SpeciesConfig config = OutbreakConfigManager.getConfig().getSpecies();
        // The biome is taken from the world at pos, and the same entry is handed to every strategy
        // below.
        class_6880<class_1959> biome = world.method_23753(pos);
        // The global filter runs before any probe, so a blocked biome ends selection with null and
        // never reaches the fallback list.
        if (!passesGlobalBiomeFilter(biome)) {
            return null;
        }
        // The probe may be null or have no species, so each branch checks hasAvailableSpecies
        // before it uses the probe and otherwise falls back to the spawn-pool based path.
        OutbreakSpawnResolver.ProbeResult probeResult = OutbreakSpawnResolver.probe(world, pos, player);

        return switch (config.getSelectionMode()) {
            case RANDOM_ANY -> {
                if (probeResult != null && probeResult.hasAvailableSpecies()) {
                    yield selectRandomAny(world, config, probeResult);
                }
                // With no usable probe, RANDOM_ANY picks from every non-blacklisted species found
                // in the world spawn pool, ignoring biome and environment.
                yield selectRandomAny(world, config);
            }
            case DATAPACK -> selectFromDatapack(world, biome, config, pos, probeResult);
            case BIOME_SPAWNS -> {
                if (probeResult != null && probeResult.hasAvailableSpecies()) {
                    yield selectFromLocalSpawnWeights(world, config, probeResult);
                }
                // Spawn-pool selection needs a LAND or WATER environment to filter details. It is
                // derived here from fluids around pos because no probe result is available.
                yield selectFromBiomeSpawns(world, pos, biome, config, determineSpawnEnvironment(world, pos));
            }
        };
    }

    /**
     * Checks the five positions from two below to two above pos, stopping at the first whose fluid
     * state matches the checked fluid tag. For example, water only at dy = -2 still yields WATER,
     * while a dry column yields LAND.
     */
    public static OutbreakSpawnEnvironment determineSpawnEnvironment(class_3218 world, class_2338 pos) {
        for (int dy = -2; dy <= 2; dy++) {
            if (world.method_8316(pos.method_10069(0, dy, 0)).method_15767(class_3486.field_15517)) {
                return OutbreakSpawnEnvironment.WATER;
            }
        }

        return OutbreakSpawnEnvironment.LAND;
    }
    
    /**
     * Select species based on actual Cobblemon spawn pool data
     */
    @Nullable
    private static String selectFromBiomeSpawns(
        class_3218 world,
        class_2338 pos,
        class_6880<class_1959> biome,
        SpeciesConfig config,
        OutbreakSpawnEnvironment spawnEnvironment
    ) {
        try {
            // Kept so a direct call from the datapack fallback also respects the global filter. A
            // rejected biome here returns the fallback species instead of null.
            if (!passesGlobalBiomeFilter(biome)) {
                return getFallbackSpecies(spawnEnvironment);
            }

            // Each pool detail that passes is added on its own, so a species with several matching
            // details appears several times and its chances add up in the weighted pick.
            List<WeightedSpecies> validSpecies = new ArrayList<>();
            
            // Iterate through all spawn details in the world pool
            for (SpawnDetail detail : CobblemonSpawnPools.WORLD_SPAWN_POOL.getDetails()) {
                if (detail == null) {
                    continue;
                }
                
                // Extract species name from the spawn detail
                String speciesName = extractSpeciesName(detail);
                // Details whose species can't be read from their properties or first label are
                // skipped.
                if (speciesName == null || speciesName.isEmpty()) {
                    continue;
                }
                
                // Filter out blacklisted species
                if (isBlacklisted(speciesName)) {
                    continue;
                }
                
                // Check if detail matches biome criteria
                if (canSpawnInBiome(detail, biome) && isSpawnDetailCompatibleWithEnvironment(detail, spawnEnvironment)) {
                    // Rarity weight comes first (1.0 each when rarity weights are off), then the
                    // recency penalty. The penalty also floors the weight at 0.01.
                    double weight = config.isUseSpawnRarityWeights() ? calculateWeight(detail) : 1.0D;
                    weight = applyRecentSpeciesPenalty(world, speciesName, weight, config);
                    // Example: a detail with weight 10 in a "rare" bucket gives 5.0, and if the
                    // species is recent with multiplier 0.2 it ends at 1.0.
                    validSpecies.add(new WeightedSpecies(speciesName, weight));
                }
            }
            
            // An empty list means no detail fit this biome and environment. Land then gets a
            // common species, while water gets null from getFallbackSpecies.
            if (validSpecies.isEmpty()) {
                CobblemonOutbreaks.LOGGER.warn(
                    "No valid {} outbreak species found for biome at {}",
                    spawnEnvironment.name().toLowerCase(Locale.ROOT),
                    pos
                );
                return getFallbackSpecies(spawnEnvironment);
            }
            
            // Weighted random selection
            return selectWeightedRandom(
                validSpecies,
                world.method_8409(),
                config.isUseSpawnRarityWeights() || config.isDeprioritizeRecentSpecies()
            );
            
        } catch (Exception e) {
            CobblemonOutbreaks.LOGGER.error("Error selecting species from biome spawns", e);
            // Any failure while iterating the pool falls back rather than propagating, so a single
            // broken detail can't stop an outbreak from choosing a species.
            return getFallbackSpecies(spawnEnvironment);
        }
    }
    
    /**
     * Extract species name from a SpawnDetail
     */
    @Nullable
    private static String extractSpeciesName(SpawnDetail detail) {
        try {
            // Try to access PokemonProperties if it's a PokemonSpawnDetail
            if (detail instanceof PokemonSpawnDetail pokemonDetail) {
                // The species in the Pokemon properties is preferred and returned as written,
                // including case. Only the label fallback lowercases.
                PokemonProperties pokemon = pokemonDetail.getPokemon();
                if (pokemon != null && pokemon.getSpecies() != null) {
                    return pokemon.getSpecies();
                }
            }
            
            // Fallback: try to get from labels
            if (!detail.getLabels().isEmpty()) {
                // Only the first label is consulted. For example, a label "Pikachu Forest" becomes
                // "pikachu", and it is kept only if resolveSpecies finds a species by that name.
                String firstLabel = detail.getLabels().get(0);
                if (firstLabel != null && !firstLabel.isEmpty()) {
                    // Take the first word of the label as the species, when it names one
                    String labelSpecies = firstLabel.toLowerCase(Locale.ROOT).split(" ")[0];
                    if (resolveSpecies(labelSpecies) != null) {
                        return labelSpecies;
                    }
                }
            }
            
            // Returns null for details with no properties species and no resolvable first label,
            // and callers then skip the detail.
            return null;
        } catch (Exception e) {
            CobblemonOutbreaks.LOGGER.debug("Could not extract species name from spawn detail", e);
            return null;
        }
    }
    
    /**
     * Check if a spawn detail can spawn in the given biome
     */
    private static boolean canSpawnInBiome(SpawnDetail detail, class_6880<class_1959> biome) {
        try {
            // An empty biome set means the detail is unrestricted and matches any biome.
            if (detail.getValidBiomes().isEmpty()) {
                return true; // No biome restrictions
            }
            
            // Extract biome ID from registry entry
            Optional<class_5321<class_1959>> biomeKey = biome.method_40230();
            if (!biomeKey.isPresent()) {
                // A biome entry without a registry key can't be compared, so it is treated as
                // matching rather than excluding the detail.
                return true; // Could not get biome key, allow spawn
            }
            
            class_2960 biomeId = biomeKey.get().method_29177();
            // Membership is by exact biome id. Tags are not expanded here, unlike in the global
            // biome filter.
            return detail.getValidBiomes().contains(biomeId);
            
        } catch (Exception e) {
            // If we can't check biome restrictions, allow spawn
            return true;
        }
    }
    
    /**
     * Calculate weight for a spawn detail based on rarity bucket
     */
    private static double calculateWeight(SpawnDetail detail) {
        try {
            // Use the base weight from spawn detail
            float baseWeight = detail.getWeight();
            
            // Adjust based on bucket rarity if available
            SpawnBucket bucket = detail.getBucket();
            if (bucket != null) {
                // Scale weight based on bucket rarity
                // Common = 200%, Uncommon = 100%, Rare = 50%, Ultra-Rare = 10%
                String rarity = bucket.getName().toLowerCase(Locale.ROOT);
                // Bucket names are matched after lowercasing, and any name not listed keeps the
                // base weight unchanged. For example, weight 4 in "common" gives 8.0 and in
                // "ultra-rare" gives 0.4.
                double rarityMultiplier = switch (rarity) {
                    case "common" -> 2.0;
                    case "uncommon" -> 1.0;
                    case "rare" -> 0.5;
                    case "ultra-rare" -> 0.1;
                    default -> 1.0;
                };
                return baseWeight * rarityMultiplier;
            }
            
            return baseWeight;
        } catch (Exception e) {
            // Any failure reading the weight or bucket yields a neutral weight of 1.0 instead of
            // dropping the detail.
            return 1.0; // Default weight
        }
    }
    
    /**
     * Check if a species is blacklisted
     */
    public static boolean isBlacklisted(String species) {
        // A species is blacklisted as soon as getBlacklistReasons produces any reason, including
        // the missing-name reason for null or blank input.
        return !getBlacklistReasons(species).isEmpty();
    }

    @Nullable
    private static Species resolveSpecies(String speciesName) {
        try {
            // A colon marks a namespaced identifier, which is looked up by id. Plain names are
            // looked up by name. Parse or lookup failures give null.
            if (speciesName.contains(":")) {
                return PokemonSpecies.getByIdentifier(class_2960.method_60654(speciesName));
            }

            return PokemonSpecies.getByName(speciesName);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Collects every applicable reason rather than stopping at the first, so a name can carry
     * several. An unresolvable name can still be blacklisted by the legacy list or the substring
     * checks.
     */
    public static List<String> getBlacklistReasons(String species) {
        List<String> reasons = new ArrayList<>();
        if (species == null || species.isBlank()) {
            reasons.add("missing_species_name");
            return reasons;
        }

        String lower = species.toLowerCase(Locale.ROOT);
        Species resolvedSpecies = resolveSpecies(species);
        if (resolvedSpecies != null) {
            // Labels are lowercased, kept only if excluded, deduplicated and sorted, so the reason
            // order is stable. For example, labels "Paradox" and "paradox" give a single
            // "label:paradox".
            for (String label : resolvedSpecies.getLabels().stream()
                .map(value -> value.toLowerCase(Locale.ROOT))
                .filter(EXCLUDED_SPECIES_LABELS::contains)
                .distinct()
                .sorted()
                .toList()) {
                reasons.add("label:" + label);
            }
        }

        if (LEGACY_RESTRICTED_SPECIES.contains(lower)) {
            reasons.add("legacy_blacklist");
        }

        // Plain substring tests on the lowercased name, independent of whether the species
        // resolves. Any name containing "ultra" or "paradox" anywhere is rejected.
        if (lower.contains("ultra")) {
            reasons.add("name_contains:ultra");
        }

        if (lower.contains("paradox")) {
            reasons.add("name_contains:paradox");
        }

        return reasons;
    }

    @Nullable
    public static class_2960 resolveSpeciesId(String speciesName) {
        Species resolvedSpecies = resolveSpecies(speciesName);
        // Returns null when the name neither parses as an identifier nor matches a known species
        // name.
        return resolvedSpecies != null ? resolvedSpecies.getResourceIdentifier() : null;
    }

    public static List<String> getSpeciesLabels(String speciesName) {
        Species resolvedSpecies = resolveSpecies(speciesName);
        if (resolvedSpecies == null) {
            return List.of();
        }

        // Labels come back lowercased and sorted. Unlike getBlacklistReasons, duplicates are not
        // removed and no label is filtered out.
        return resolvedSpecies.getLabels().stream()
            .map(value -> value.toLowerCase(Locale.ROOT))
            .sorted()
            .toList();
    }

    public static List<String> getSpawnablePositionTypesForSpecies(
        String speciesName,
        class_6880<class_1959> biome,
        OutbreakSpawnEnvironment spawnEnvironment
    ) {
        // A null or blank name gives an empty immutable list without scanning the pool.
        if (speciesName == null || speciesName.isBlank()) {
            return List.of();
        }

        List<String> spawnablePositionTypes = new ArrayList<>();
        String normalizedSpecies = speciesName.toLowerCase(Locale.ROOT);
        for (SpawnDetail detail : CobblemonSpawnPools.WORLD_SPAWN_POOL.getDetails()) {
            if (detail == null) {
                continue;
            }

            String detailSpecies = extractSpeciesName(detail);
            // Species are compared case-insensitively, so "Eevee" matches a detail whose species
            // is "eevee".
            if (detailSpecies == null || !normalizedSpecies.equals(detailSpecies.toLowerCase(Locale.ROOT))) {
                continue;
            }

            if (!canSpawnInBiome(detail, biome)) {
                continue;
            }

            String spawnablePositionType = getSpawnablePositionTypeName(detail);
            // Types that fail the environment check, including "fishing", are left out. The
            // contains test keeps each type once, in first-seen order.
            if (spawnablePositionType != null
                && isSpawnDetailCompatibleWithEnvironment(detail, spawnEnvironment)
                && !spawnablePositionTypes.contains(spawnablePositionType)) {
                spawnablePositionTypes.add(spawnablePositionType);
            }
        }

        // The result is copied into an immutable list, so callers can't change it.
        return List.copyOf(spawnablePositionTypes);
    }
    
    /**
     * Select species from datapack JSON files
     */
    @Nullable
    private static String selectFromDatapack(
        class_3218 world,
        class_6880<class_1959> biome,
        SpeciesConfig config,
        class_2338 pos,
        @Nullable OutbreakSpawnResolver.ProbeResult probeResult
    ) {
        try {
            List<WeightedSpecies> candidates = new ArrayList<>();
            // A biome without a registry key yields a null id, which only entries with no biome
            // list will match.
            class_2960 biomeId = biome.method_40230().map(key -> key.method_29177()).orElse(null);

            // Every JSON resource under the outbreak_species folder is read on each call. Each
            // file supplies at most one entry.
            Map<class_2960, class_3298> resources =
                world.method_8503().method_34864().method_14488(
                    "cobblemon_outbreaks/outbreak_species",
                    id -> id.method_12832().endsWith(".json")
                );

            for (Map.Entry<class_2960, class_3298> entry : resources.entrySet()) {
                try (BufferedReader reader = entry.getValue().method_43039()) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    DatapackSpeciesEntry datapackEntry = DatapackSpeciesEntry.fromJson(json);
                    // A file without a usable species string yields null and is skipped silently.
                    // Other malformed content throws and is logged by the catch below.
                    if (datapackEntry == null) {
                        continue;
                    }

                    if (isBlacklisted(datapackEntry.species)) {
                        continue;
                    }

                    if (!datapackEntry.matchesBiome(biomeId)) {
                        continue;
                    }

                    // When the probe found species, a datapack entry must also be one of them.
                    // Entry names are lowercased, so the match depends on how the probe spells its
                    // names.
                    if (probeResult != null && probeResult.hasAvailableSpecies()
                        && !probeResult.getAvailableSpecies().contains(datapackEntry.species)) {
                        continue;
                    }

                    // Datapack weights are already floored at 0.01 in fromJson. The recency
                    // penalty may lower them further but never below 0.0001.
                    double adjusted = applyRecentSpeciesPenalty(world, datapackEntry.species, datapackEntry.weight, config);
                    candidates.add(new WeightedSpecies(datapackEntry.species, adjusted));
                } catch (Exception parseError) {
                    CobblemonOutbreaks.LOGGER.warn("Failed to parse datapack outbreak species entry {}", entry.getKey(), parseError);
                }
            }

            // If no entry survived filtering, selection falls back in the same order as
            // BIOME_SPAWNS mode, probe weights first and then the spawn pool.
            if (candidates.isEmpty()) {
                CobblemonOutbreaks.LOGGER.warn(
                    "No datapack species entries matched at {}, falling back to biome spawns",
                    pos
                );
                if (probeResult != null && probeResult.hasAvailableSpecies()) {
                    return selectFromLocalSpawnWeights(world, config, probeResult);
                }

                return selectFromBiomeSpawns(world, pos, biome, config, determineSpawnEnvironment(world, pos));
            }

            // Datapack weights are always honoured, whatever the rarity-weight setting.
            return selectWeightedRandom(candidates, world.method_8409(), true);
        } catch (Exception e) {
            // Failures outside a single file's parsing, such as listing resources, take the same
            // fallback path as an empty candidate list.
            CobblemonOutbreaks.LOGGER.error("Datapack species selection failed, falling back", e);
            if (probeResult != null && probeResult.hasAvailableSpecies()) {
                return selectFromLocalSpawnWeights(world, config, probeResult);
            }

            return selectFromBiomeSpawns(world, pos, biome, config, determineSpawnEnvironment(world, pos));
        }
    }
    
    /**
     * Select a random species (any available from spawn pool)
     */
    @Nullable
    private static String selectRandomAny(class_3218 world, SpeciesConfig speciesConfig) {
        try {
            // Build list of all unique species
            Map<String, Double> speciesWeights = new HashMap<>();
            
            for (SpawnDetail detail : CobblemonSpawnPools.WORLD_SPAWN_POOL.getDetails()) {
                String species = extractSpeciesName(detail);
                if (species != null && !isBlacklisted(species)) {
                    // putIfAbsent collapses duplicate details to one entry per species name at
                    // weight 1.0. Only the recency penalty makes weights differ here.
                    speciesWeights.putIfAbsent(species, 1.0);
                }
            }
            
            if (speciesWeights.isEmpty()) {
                return null;
            }
            
            List<WeightedSpecies> candidates = new ArrayList<>(speciesWeights.size());
            for (Map.Entry<String, Double> entry : speciesWeights.entrySet()) {
                double adjustedWeight = applyRecentSpeciesPenalty(world, entry.getKey(), entry.getValue(), speciesConfig);
                candidates.add(new WeightedSpecies(entry.getKey(), adjustedWeight));
            }
            // Candidates follow HashMap order, which doesn't bias the weighted roll because each
            // entry still gets its own weight span.
            return selectWeightedRandom(candidates, world.method_8409(), true);

        } catch (Exception e) {
            CobblemonOutbreaks.LOGGER.error("Error selecting random species", e);
            return null;
        }
    }

    @Nullable
    private static String selectRandomAny(class_3218 world, SpeciesConfig speciesConfig, OutbreakSpawnResolver.ProbeResult probeResult) {
        try {
            // Unlike the spawn-pool variant, this uses only the probe's species, so every
            // candidate was found locally. The blacklist is not rechecked here.
            if (!probeResult.hasAvailableSpecies()) {
                return null;
            }

            List<WeightedSpecies> candidates = new ArrayList<>(probeResult.getAvailableSpecies().size());
            for (String species : probeResult.getAvailableSpecies()) {
                // Every probed species starts at 1.0, so without the recency option this is a
                // uniform pick.
                double adjustedWeight = applyRecentSpeciesPenalty(world, species, 1.0, speciesConfig);
                candidates.add(new WeightedSpecies(species, adjustedWeight));
            }

            return selectWeightedRandom(candidates, world.method_8409(), true);
        } catch (Exception e) {
            CobblemonOutbreaks.LOGGER.error("Error selecting random species", e);
            return null;
        }
    }

    @Nullable
    private static String selectFromLocalSpawnWeights(
        class_3218 world,
        SpeciesConfig speciesConfig,
        OutbreakSpawnResolver.ProbeResult probeResult
    ) {
        // Probe weights are used only when rarity weights are enabled, and otherwise each species
        // counts as 1.0. Either way the recency penalty and its 0.01 floor apply.
        Map<String, Double> availableWeights = probeResult.getSpeciesWeights();
        if (availableWeights.isEmpty()) {
            return null;
        }

        List<WeightedSpecies> candidates = new ArrayList<>(availableWeights.size());
        for (Map.Entry<String, Double> entry : availableWeights.entrySet()) {
            double baseWeight = speciesConfig.isUseSpawnRarityWeights() ? entry.getValue() : 1.0D;
            double adjustedWeight = applyRecentSpeciesPenalty(world, entry.getKey(), baseWeight, speciesConfig);
            candidates.add(new WeightedSpecies(entry.getKey(), adjustedWeight));
        }

        // Always weighted, since even the flat 1.0 case may hold penalized entries.
        return selectWeightedRandom(candidates, world.method_8409(), true);
    }
    
    /**
     * Helper class for weighted species selection
     */
    private static class WeightedSpecies {
        /**
         * Lowercased only by some producers: datapack and label-derived names are lowercase, while
         * names taken from spawn properties or the probe keep their own case.
         */
        final String species;
        /**
         * Always at least 0.0001 when produced through applyRecentSpeciesPenalty: a 0.01 base
         * floor times a 0.01 multiplier floor.
         */
        final double weight;
        
        WeightedSpecies(String species, double weight) {
            this.species = species;
            this.weight = weight;
        }
    }

    /**
     * One parsed datapack file: a lowercased species, a weight of at least 0.01, and an optional
     * set of biome ids where an empty set means any biome.
     */
    private static class DatapackSpeciesEntry {
        final String species;
        final double weight;
        final Set<class_2960> biomeIds;

        private DatapackSpeciesEntry(String species, double weight, Set<class_2960> biomeIds) {
            this.species = species;
            this.weight = weight;
            this.biomeIds = biomeIds;
        }

        /**
         * An empty set accepts any biome, even one with a null id. A non-empty set needs an exact
         * id match.
         */
        boolean matchesBiome(@Nullable class_2960 biomeId) {
            if (biomeIds.isEmpty()) {
                return true;
            }

            return biomeId != null && biomeIds.contains(biomeId);
        }

        @Nullable
        static DatapackSpeciesEntry fromJson(JsonObject json) {
            if (!json.has("species")) {
                return null;
            }

            // A non-string species value throws here, and the caller logs it as a parse failure
            // for that file.
            String species = json.get("species").getAsString();
            if (species == null || species.isBlank()) {
                return null;
            }

            double weight = 1.0D;
            if (json.has("weight")) {
                // Weights are floored at 0.01, so zero or negative values still leave the entry
                // with a small chance. For example, "weight": 0 becomes 0.01, and a missing weight
                // defaults to 1.0.
                weight = Math.max(0.01D, json.get("weight").getAsDouble());
            }

            Set<class_2960> biomeIds = new HashSet<>();
            if (json.has("biomes") && json.get("biomes").isJsonArray()) {
                for (JsonElement biomeElement : json.getAsJsonArray("biomes")) {
                    // Non-primitive array elements are skipped, and strings that fail to parse as
                    // ids are dropped silently, so a bad biome never rejects the whole entry.
                    if (!biomeElement.isJsonPrimitive()) {
                        continue;
                    }
                    try {
                        biomeIds.add(class_2960.method_60654(biomeElement.getAsString()));
                    } catch (Exception ignored) {
                    }
                }
            }

            // For example, {"species":"Eevee","biomes":["minecraft:plains"]} gives species
            // "eevee", weight 1.0 and one biome id.
            return new DatapackSpeciesEntry(species.toLowerCase(Locale.ROOT), weight, biomeIds);
        }
    }

    @Nullable
    private static String selectWeightedRandom(List<WeightedSpecies> species, class_5819 random, boolean useWeights) {
        // Callers rely on this to return null for an empty candidate list.
        if (species.isEmpty()) {
            return null;
        }
        
        if (!useWeights) {
            // Simple random selection
            return species.get(random.method_43048(species.size())).species;
        }
        
        // Weighted random selection
        double totalWeight = species.stream().mapToDouble(ws -> ws.weight).sum();
        // A zero or negative total can't divide into spans, so the pick falls back to uniform.
        if (totalWeight <= 0.0) {
            return species.get(random.method_43048(species.size())).species;
        }
        // Walks cumulative weights until the roll falls within a span. For example, with weights
        // 1.0 and 3.0 the total is 4.0, and a roll of 2.5 passes 1.0 and stops at 4.0, returning
        // the second species.
        double roll = random.method_43058() * totalWeight;
        
        double currentWeight = 0.0;
        for (WeightedSpecies ws : species) {
            currentWeight += ws.weight;
            if (roll <= currentWeight) {
                return ws.species;
            }
        }
        
        // Fallback (shouldn't reach here)
        return species.get(species.size() - 1).species;
    }

    private static double applyRecentSpeciesPenalty(class_3218 world, String speciesName, double baseWeight, SpeciesConfig speciesConfig) {
        // The base is floored at 0.01 before any penalty, so even species with zero weight keep a
        // small chance.
        double safeBase = Math.max(0.01D, baseWeight);
        if (!speciesConfig.isDeprioritizeRecentSpecies()) {
            return safeBase;
        }

        // Recency is read from the world's OutbreakState, so this step depends on that shared
        // state at the moment of selection.
        OutbreakState state = OutbreakState.get(world);
        if (!state.isRecentSpecies(speciesName)) {
            return safeBase;
        }

        // The configured multiplier is floored at 0.01. For example, base 2.0 with multiplier 0.25
        // gives 0.5, and a multiplier of 0 gives 2.0 × 0.01 = 0.02.
        double multiplier = Math.max(0.01D, speciesConfig.getRecentSpeciesWeightMultiplier());
        return safeBase * multiplier;
    }

    private static boolean passesGlobalBiomeFilter(class_6880<class_1959> biome) {
        BiomeFilterConfig filter = OutbreakConfigManager.getConfig().getBiomeFilters();
        class_2960 biomeId = biome.method_40230().map(key -> key.method_29177()).orElse(null);

        // Blacklisted tags are checked first and reject the biome in every mode, ALL included.
        for (class_2960 blacklistedTag : filter.getBlacklistTags()) {
            if (biome.method_40220(class_6862.method_40092(class_7924.field_41236, blacklistedTag))) {
                return false;
            }
        }

        return switch (filter.getMode()) {
            case ALL -> true;
            // In WHITELIST mode a biome passes only if its id or one of its tags is listed, so an
            // empty whitelist rejects every biome.
            case WHITELIST -> matchesBiomeFilterEntries(biome, biomeId, filter);
            case BLACKLIST -> !matchesBiomeFilterEntries(biome, biomeId, filter);
        };
    }

    private static boolean matchesBiomeFilterEntries(class_6880<class_1959> biome, class_2960 biomeId, BiomeFilterConfig filter) {
        // An exact id match is checked before any tag, and a null id can only match through tags.
        if (biomeId != null && filter.getBiomeIds().contains(biomeId)) {
            return true;
        }

        for (class_2960 tagId : filter.getBiomeTags()) {
            if (biome.method_40220(class_6862.method_40092(class_7924.field_41236, tagId))) {
                return true;
            }
        }

        return false;
    }

    private static boolean hasCompatibleSpawnDetail(
        String speciesName,
        class_6880<class_1959> biome,
        OutbreakSpawnEnvironment spawnEnvironment
    ) {
        return !getSpawnablePositionTypesForSpecies(speciesName, biome, spawnEnvironment).isEmpty();
    }

    private static boolean isSpawnDetailCompatibleWithEnvironment(
        SpawnDetail detail,
        OutbreakSpawnEnvironment spawnEnvironment
    ) {
        String spawnablePositionType = getSpawnablePositionTypeName(detail);
        if (spawnablePositionType == null) {
            return false;
        }

        // Fishing details are never outbreak candidates in either environment.
        if ("fishing".equals(spawnablePositionType)) {
            return false;
        }

        // Water accepts only the listed water types, and land accepts every other named type. A
        // detail counts for exactly one environment.
        if (spawnEnvironment.isWater()) {
            return WATER_SPAWNABLE_POSITION_TYPES.contains(spawnablePositionType);
        }

        return !WATER_SPAWNABLE_POSITION_TYPES.contains(spawnablePositionType);
    }

    @Nullable
    private static String getSpawnablePositionTypeName(SpawnDetail detail) {
        try {
            SpawnablePositionType<?> spawnablePositionType = detail.getSpawnablePositionType();
            // A missing type or name returns null, which the callers treat as incompatible with
            // both environments.
            if (spawnablePositionType == null) {
                return null;
            }

            String name = spawnablePositionType.getName();
            return name == null ? null : name.toLowerCase(Locale.ROOT);
        } catch (Exception e) {
            CobblemonOutbreaks.LOGGER.debug("Could not extract spawnable position type from spawn detail {}", detail.getId(), e);
            return null;
        }
    }

    @Nullable
    private static String getFallbackSpecies(OutbreakSpawnEnvironment spawnEnvironment) {
        // There is no water fallback, so water selection yields null when nothing matched.
        if (spawnEnvironment.isWater()) {
            return null;
        }

        // Common early-game species as fallback
        List<String> fallbacks = Arrays.asList(
            "pidgey", "rattata", "caterpie", "weedle", "zigzagoon",
            "bidoof", "starly", "patrat", "lillipup", "bunnelby"
        );
        
        // A fresh Random is used rather than the world's random, picking uniformly among the ten
        // land species.
        return fallbacks.get(new Random().nextInt(fallbacks.size()));
    }
}
