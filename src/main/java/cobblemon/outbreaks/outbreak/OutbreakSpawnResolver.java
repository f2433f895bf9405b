/*
 * Asks the Cobblemon spawning system which species could spawn near a point, and at which
 * positions. probe picks an anchor near the requested center and builds a spawner, either for a
 * player or a standalone one. It generates a spawning zone around the anchor, keeps only the
 * spawnable positions that match the anchor's land, water or lava environment, and then weights
 * species per spawn bucket. The anchor search helpers read their height range and mode from the
 * outbreak location config. Results are returned as ProbeResult and SpawnCandidate objects that
 * cannot be modified.
 */
package cobblemon.outbreaks.outbreak;

import cobblemon.outbreaks.CobblemonOutbreaks;
import cobblemon.outbreaks.config.LocationConfig;
import cobblemon.outbreaks.config.OutbreakConfigManager;
import cobblemon.outbreaks.species.SpeciesSelector;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.spawning.CobblemonSpawnRules;
import com.cobblemon.mod.common.api.spawning.SpawnBucket;
import com.cobblemon.mod.common.api.spawning.SpawnCause;
import com.cobblemon.mod.common.api.spawning.SpawningZone;
import com.cobblemon.mod.common.api.spawning.detail.PokemonSpawnDetail;
import com.cobblemon.mod.common.api.spawning.detail.SpawnDetail;
import com.cobblemon.mod.common.api.spawning.influence.SpawningInfluence;
import com.cobblemon.mod.common.api.spawning.position.SpawnablePosition;
import com.cobblemon.mod.common.api.spawning.position.SpawnablePositionType;
import com.cobblemon.mod.common.api.spawning.position.calculators.SpawnablePositionCalculator;
import com.cobblemon.mod.common.api.spawning.rules.SpawnRule;
import com.cobblemon.mod.common.api.spawning.spawner.BasicSpawner;
import com.cobblemon.mod.common.api.spawning.spawner.PlayerSpawnerFactory;
import com.cobblemon.mod.common.api.spawning.spawner.Spawner;
import com.cobblemon.mod.common.api.spawning.spawner.SpawningZoneInput;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3486;
import net.minecraft.class_3610;

import org.jetbrains.annotations.Nullable;

public final class OutbreakSpawnResolver {
    /**
     * Lower bound for the zone height built in createZoneInput, so a small configured zone height
     * still gives a probe at least 48 tall.
     */
    private static final int MIN_PROBE_HEIGHT = 48;

    private OutbreakSpawnResolver() {
    }

    /**
     * Returns null when no anchor is found, when constrainArea rejects the zone, when no
     * compatible positions remain, or when any exception is thrown, which is logged. It builds two
     * maps: weightedSpecies sums the selector's total weight per species, and speciesCandidates
     * lists each filtered position where a species matches.
     */
    public static @Nullable ProbeResult probe(class_3218 world, class_2338 center, @Nullable class_3222 preferredPlayer) {
        try {
            class_2338 anchor = resolveProbeAnchor(world, center);
            if (anchor == null) {
                return null;
            }

            // contextPlayer may be null, and createProbeSpawner then builds a spawner without a
            // player.
            class_3222 contextPlayer = resolveContextPlayer(world, center, preferredPlayer);
            Spawner spawner = createProbeSpawner(contextPlayer);
            SpawnCause spawnCause = new SpawnCause(spawner, contextPlayer);
            SpawningZoneInput zoneInput = createZoneInput(world, anchor, spawnCause);
            SpawningZoneInput processedZoneInput = spawner.constrainArea(zoneInput);
            if (processedZoneInput == null) {
                return null;
            }

            SpawningZone zone = spawner.getGenerator().generate(spawner, processedZoneInput);
            // The result is copied into an ArrayList so that removeIf can filter it below.
            List<SpawnablePosition> positions = new ArrayList<>(
                    spawner.getResolver().resolve(
                            spawner,
                            SpawnablePositionCalculator.Companion.getPrioritizedAreaCalculators(),
                            zone
                    )
            );
            AnchorEnvironment environment = getAnchorEnvironment(world, anchor);
            // Both maps are built from this filtered list, so the environment check limits the
            // species weights as well as the candidate positions.
            positions.removeIf(position -> !isPositionCompatibleWithAnchor(world, environment, position));
            if (positions.isEmpty()) {
                return null;
            }

            Map<String, Double> weightedSpecies = new LinkedHashMap<>();
            Map<String, List<SpawnCandidate>> speciesCandidates = new LinkedHashMap<>();
            Map<SpawnBucket, Float> bucketFiltered = calculateBucketWeights(spawner, zone);

            for (Map.Entry<SpawnBucket, Float> bucketEntry : bucketFiltered.entrySet()) {
                SpawnBucket bucket = bucketEntry.getKey();
                float bucketWeight = bucketEntry.getValue();
                // Buckets that the influences reduce to zero or below add nothing to either map.
                if (bucketWeight <= 0.0F) {
                    continue;
                }

                Map<SpawnDetail, Float> detailWeights = spawner.getSelector().getTotalWeights(spawner, bucket, positions);
                for (Map.Entry<SpawnDetail, Float> detailEntry : detailWeights.entrySet()) {
                    String species = extractSpeciesName(detailEntry.getKey());
                    if (species == null || SpeciesSelector.isBlacklisted(species)) {
                        continue;
                    }

                    float detailWeight = Math.max(0.0F, detailEntry.getValue());
                    // A negative detail weight is clamped to 0, and the product is then raised to
                    // at least 0.01. For example, bucket 0.5 and detail 0 give 0.01, while bucket
                    // 0.5 and detail 4 give 2.0. merge adds up the weights for a species that
                    // appears in several buckets.
                    double totalWeight = Math.max(0.01D, bucketWeight * detailWeight);
                    weightedSpecies.merge(species, totalWeight, Double::sum);
                }

                for (SpawnablePosition position : positions) {
                    SpawnablePositionType<?> type = SpawnablePosition.Companion.getByClass(position);
                    // The weight of the position's type scales every candidate at that position.
                    double typeWeight = type != null ? type.getWeight() : 1.0D;

                    for (SpawnDetail detail : spawner.getMatchingSpawns(bucket, position)) {
                        String species = extractSpeciesName(detail);
                        if (species == null || SpeciesSelector.isBlacklisted(species)) {
                            continue;
                        }

                        float detailWeight = Math.max(0.01F, position.getWeight(detail));
                        // Both the detail weight and the product are raised to at least 0.01. For
                        // example, bucket 0.8, type 1.0 and position weight 0.005 give 0.8 × 1.0 ×
                        // 0.01 = 0.008, which is raised to 0.01.
                        double totalWeight = Math.max(0.01D, bucketWeight * typeWeight * detailWeight);
                        // One candidate is added for each matching detail, so a position can
                        // appear several times in one species' list.
                        speciesCandidates.computeIfAbsent(species, ignored -> new ArrayList<>())
                                .add(new SpawnCandidate(position.getPosition().method_10062(), totalWeight));
                    }
                }
            }

            return new ProbeResult(anchor, weightedSpecies, speciesCandidates);
        } catch (Exception exception) {
            CobblemonOutbreaks.LOGGER.error("Failed to resolve Cobblemon spawn candidates for outbreak at {}", center, exception);
            return null;
        }
    }

    /**
     * Chooses the starting height by config mode. In RANDOM mode, span is maxY - minY + 1 but
     * never below 1, so with minY 100 and maxY 90 the span becomes 1. The start is minY plus the
     * value method_43048 returns for span, and findNearestSurfaceAnchor clamps it into range.
     */
    public static @Nullable class_2338 findSurfaceAnchor(class_3218 world, int x, int z) {
        LocationConfig config = OutbreakConfigManager.getConfig().getLocation();
        return switch (config.getHeightSearchMode()) {
            case SURFACE -> findHighestSurfaceAnchor(world, x, z);
            case RANDOM -> {
                int minY = config.getMinY();
                int maxY = config.getMaxY();
                int span = Math.max(1, maxY - minY + 1);
                int randomStartY = minY + world.method_8409().method_43048(span);
                yield findNearestSurfaceAnchor(world, x, z, randomStartY);
            }
            case FIXED -> findNearestSurfaceAnchor(world, x, z, config.getFixedY());
        };
    }

    /**
     * Scans downward from the top of the range, with both bounds inclusive, and returns the first
     * match, which is the highest one. maxY is capped at method_31600() - 2. If that cap drops it
     * below minY, the loop never runs and null is returned.
     */
    public static @Nullable class_2338 findHighestSurfaceAnchor(class_3218 world, int x, int z) {
        LocationConfig config = OutbreakConfigManager.getConfig().getLocation();
        int minY = config.getMinY();
        int maxY = Math.min(config.getMaxY(), world.method_31600() - 2);
        class_2338.class_2339 cursor = new class_2338.class_2339(x, maxY, z);
        for (int y = maxY; y >= minY; y--) {
            cursor.method_33098(y);
            if (isSurfaceAnchor(world, cursor)) {
                return cursor.method_10062();
            }
        }

        return null;
    }

    /**
     * startY is first clamped into the range. For example, with minY 60, maxY 80 and startY 100,
     * the search starts at 80 and only the downward steps are in range. At each offset the upward
     * level is checked before the downward one, so the higher of two equally distant levels wins.
     * Offsets run up to maxY - minY, which reaches the whole range from any start.
     */
    public static @Nullable class_2338 findNearestSurfaceAnchor(class_3218 world, int x, int z, int startY) {
        LocationConfig config = OutbreakConfigManager.getConfig().getLocation();
        int minY = config.getMinY();
        int maxY = Math.min(config.getMaxY(), world.method_31600() - 2);
        if (maxY < minY) {
            return null;
        }

        int clampedStartY = Math.max(minY, Math.min(maxY, startY));
        class_2338.class_2339 cursor = new class_2338.class_2339(x, clampedStartY, z);
        if (isSurfaceAnchor(world, cursor)) {
            return cursor.method_10062();
        }

        // Search outward from the start height, alternating up and down
        for (int offset = 1; offset <= (maxY - minY); offset++) {
            int upY = clampedStartY + offset;
            if (upY <= maxY) {
                cursor.method_33098(upY);
                if (isSurfaceAnchor(world, cursor)) {
                    return cursor.method_10062();
                }
            }

            int downY = clampedStartY - offset;
            if (downY >= minY) {
                cursor.method_33098(downY);
                if (isSurfaceAnchor(world, cursor)) {
                    return cursor.method_10062();
                }
            }
        }

        return null;
    }

    /**
     * Needs the base block to pass isSurfaceBlock and the state at method_10084 to satisfy
     * method_26215.
     */
    public static boolean isSurfaceAnchor(class_3218 world, class_2338 pos) {
        class_2680 baseState = world.method_8320(pos);
        class_2680 aboveState = world.method_8320(pos.method_10084());
        return isSurfaceBlock(baseState) && aboveState.method_26215();
    }

    /**
     * The center is kept as it is when it qualifies. Otherwise the same column is searched outward
     * from its Y, and that Y is clamped into the configured range.
     */
    public static @Nullable class_2338 resolveProbeAnchor(class_3218 world, class_2338 center) {
        if (isSurfaceAnchor(world, center)) {
            return center.method_10062();
        }

        return findNearestSurfaceAnchor(world, center.method_10263(), center.method_10260(), center.method_10264());
    }

    /**
     * The preferred player is used only when it is in this same world object. Otherwise the player
     * nearest the middle of the center block (+0.5 on each axis) is chosen by squared distance.
     * Because only a strictly smaller distance replaces the current choice, the earlier player in
     * the list wins a tie. Returns null when the world has no players.
     */
    public static @Nullable class_3222 resolveContextPlayer(class_3218 world, class_2338 center, @Nullable class_3222 preferredPlayer) {
        if (preferredPlayer != null && preferredPlayer.method_37908() == world) {
            return preferredPlayer;
        }

        class_3222 nearest = null;
        double bestDistanceSq = Double.MAX_VALUE;
        double centerX = center.method_10263() + 0.5D;
        double centerY = center.method_10264() + 0.5D;
        double centerZ = center.method_10260() + 0.5D;

        for (class_3222 player : world.method_18456()) {
            double distanceSq = player.method_5649(centerX, centerY, centerZ);
            if (distanceSq < bestDistanceSq) {
                nearest = player;
                bestDistanceSq = distanceSq;
            }
        }

        return nearest;
    }

    private static boolean isSurfaceBlock(class_2680 blockState) {
        // A block qualifies when method_51367 holds, or when its fluid state is one for which
        // method_15769 is false. This lets fluid-filled positions serve as anchors, which makes
        // the WATER and LAVA environments reachable.
        return blockState.method_51367() || !blockState.method_26227().method_15769();
    }

    /**
     * The fluid tag field_15517 is checked before field_15518; any other fluid, or none, counts as
     * LAND.
     */
    private static AnchorEnvironment getAnchorEnvironment(class_3218 world, class_2338 anchor) {
        class_3610 anchorFluid = world.method_8316(anchor);
        if (anchorFluid.method_15767(class_3486.field_15517)) {
            return AnchorEnvironment.WATER;
        }
        if (anchorFluid.method_15767(class_3486.field_15518)) {
            return AnchorEnvironment.LAVA;
        }
        return AnchorEnvironment.LAND;
    }

    private static boolean isPositionCompatibleWithAnchor(
            class_3218 world,
            AnchorEnvironment environment,
            SpawnablePosition position
    ) {
        // Positions whose type getByClass cannot find are rejected.
        SpawnablePositionType<?> type = SpawnablePosition.Companion.getByClass(position);
        if (type == null) {
            return false;
        }

        String typeName = type.getName();
        class_2338 pos = position.getPosition();
        // LAND keeps only grounded positions. WATER keeps surface and submerged positions when the
        // fluid at the position matches field_15517, and seafloor positions when the fluid at
        // method_10084 does. LAVA works the same way with field_15518 and lavafloor. Any other
        // type name is rejected.
        return switch (environment) {
            case LAND -> "grounded".equals(typeName);
            case WATER -> switch (typeName) {
                case "surface", "submerged" -> world.method_8316(pos).method_15767(class_3486.field_15517);
                case "seafloor" -> world.method_8316(pos.method_10084()).method_15767(class_3486.field_15517);
                default -> false;
            };
            case LAVA -> switch (typeName) {
                case "surface", "submerged" -> world.method_8316(pos).method_15767(class_3486.field_15518);
                case "lavafloor" -> world.method_8316(pos.method_10084()).method_15767(class_3486.field_15518);
                default -> false;
            };
        };
    }

    /**
     * Without a player, this builds a BasicSpawner named outbreak_probe from the factory's spawn
     * pool and Cobblemon's pokemon-per-chunk setting. It also adds the components of every enabled
     * spawn rule to the spawner's influences.
     */
    private static Spawner createProbeSpawner(@Nullable class_3222 contextPlayer) {
        if (contextPlayer != null) {
            return PlayerSpawnerFactory.INSTANCE.create(contextPlayer);
        }

        BasicSpawner spawner = new BasicSpawner(
                "outbreak_probe",
                PlayerSpawnerFactory.INSTANCE.getSpawnPool(),
                Cobblemon.INSTANCE.getConfig().getPokemonPerChunk()
        );
        for (SpawnRule rule : CobblemonSpawnRules.INSTANCE.getRules().values()) {
            if (rule.getEnabled()) {
                spawner.getInfluences().addAll(rule.getComponents());
            }
        }
        return spawner;
    }

    private static SpawningZoneInput createZoneInput(class_3218 world, class_2338 center, SpawnCause spawnCause) {
        // The radius is at least 8, and span = 2 × radius + 1 keeps the zone centered; radius 8
        // gives span 17, from x - 8 to x + 8. The height is the larger of 48 and 2 × configured
        // height + 2 × vertical space. Configured 20 and vertical 8 give 56, so seedY is y - 28.
        // Configured 10 and vertical 8 give 36, which is raised to 48, so seedY is y - 24.
        int radius = Math.max(8, OutbreakConfigManager.getConfig().getSpawning().getSpawnRadius());
        int span = radius * 2 + 1;
        int configuredHeight = Cobblemon.INSTANCE.getConfig().getSpawningZoneHeight();
        int verticalSpace = Cobblemon.INSTANCE.getConfig().getMaxVerticalSpace();
        int zoneHeight = Math.max(MIN_PROBE_HEIGHT, (configuredHeight * 2) + (verticalSpace * 2));
        int seedY = center.method_10264() - zoneHeight / 2;

        return new SpawningZoneInput(
                spawnCause,
                world,
                center.method_10263() - radius,
                seedY,
                center.method_10260() - radius,
                span,
                zoneHeight,
                span
        );
    }

    /**
     * Base weights come from the buckets of getBestSpawner's config, not from the probe spawner.
     * The spawner's influences run first, then the zone's unconditional influences, and each one
     * changes the map in place. The LinkedHashMap keeps the bucket order for the loop in probe.
     */
    private static Map<SpawnBucket, Float> calculateBucketWeights(Spawner spawner, SpawningZone zone) {
        Map<SpawnBucket, Float> bucketWeights = new LinkedHashMap<>();
        for (SpawnBucket bucket : Cobblemon.INSTANCE.getBestSpawner().getConfig().getBuckets()) {
            bucketWeights.put(bucket, bucket.getWeight());
        }

        List<SpawningInfluence> influences = new ArrayList<>(spawner.getInfluences());
        influences.addAll(zone.getUnconditionalInfluences());
        for (SpawningInfluence influence : influences) {
            influence.affectBucketWeights(bucketWeights);
        }
        return bucketWeights;
    }

    /**
     * Only a PokemonSpawnDetail yields a name. A null or blank species is skipped, and the name is
     * lowercased with Locale.ROOT to match the lookup in getSpawnCandidates.
     */
    private static @Nullable String extractSpeciesName(SpawnDetail detail) {
        if (detail instanceof PokemonSpawnDetail pokemonSpawnDetail) {
            String species = pokemonSpawnDetail.getPokemon().getSpecies();
            if (species == null || species.isBlank()) {
                return null;
            }
            return species.toLowerCase(Locale.ROOT);
        }

        return null;
    }

    /**
     * How the anchor is classified, taken only from the fluid at the anchor.
     */
    private enum AnchorEnvironment {
        LAND,
        WATER,
        LAVA
    }

    public static final class ProbeResult {
        private final class_2338 center;
        private final Map<String, Double> speciesWeights;
        private final Map<String, List<SpawnCandidate>> spawnCandidates;

        private ProbeResult(
                class_2338 center,
                Map<String, Double> speciesWeights,
                Map<String, List<SpawnCandidate>> spawnCandidates
        ) {
            this.center = center.method_10062();
            // Map.copyOf gives unmodifiable maps with unspecified iteration order, so the
            // insertion order built in probe is not kept.
            this.speciesWeights = Map.copyOf(speciesWeights);
            Map<String, List<SpawnCandidate>> copiedCandidates = new LinkedHashMap<>();
            for (Map.Entry<String, List<SpawnCandidate>> entry : spawnCandidates.entrySet()) {
                copiedCandidates.put(entry.getKey(), List.copyOf(entry.getValue()));
            }
            this.spawnCandidates = Map.copyOf(copiedCandidates);
        }

        public class_2338 getCenter() {
            return this.center;
        }

        /**
         * Judged from the weight map alone; the candidate lists are filled by a separate pass in
         * probe.
         */
        public boolean hasAvailableSpecies() {
            return !this.speciesWeights.isEmpty();
        }

        /**
         * The key set of an unmodifiable map, so callers cannot change it.
         */
        public Set<String> getAvailableSpecies() {
            return this.speciesWeights.keySet();
        }

        public Map<String, Double> getSpeciesWeights() {
            return this.speciesWeights;
        }

        /**
         * Returns an empty list, never null, for null, blank or unknown ids. Lowercasing lets the
         * lookup match the keys made by extractSpeciesName.
         */
        public List<SpawnCandidate> getSpawnCandidates(String speciesId) {
            if (speciesId == null || speciesId.isBlank()) {
                return List.of();
            }

            return this.spawnCandidates.getOrDefault(speciesId.toLowerCase(Locale.ROOT), List.of());
        }
    }

    /**
     * Holds one matching position and its weight from probe: bucket × type × detail, with a floor
     * of 0.01.
     */
    public static final class SpawnCandidate {
        private final class_2338 blockPos;
        private final double weight;

        private SpawnCandidate(class_2338 blockPos, double weight) {
            this.blockPos = blockPos.method_10062();
            this.weight = weight;
        }

        public class_2338 getBlockPos() {
            return this.blockPos;
        }

        public double getWeight() {
            return this.weight;
        }
    }
}
