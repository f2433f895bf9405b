/*
 * Runs the outbreak lifecycle on the server tick. It counts idle ticks until the configured
 * interval passes, then picks a location and species and starts waves. Queued spawns are fed in
 * under an active cap, defeats and captures trigger respawns, and the outbreak ends by timeout,
 * completion, restart or admin command. Persistent data lives in the per-level OutbreakState: the
 * active outbreak, the idle tick counter, tracked Pokemon UUIDs, the pending-cleanup set and
 * bossbars. Config is read again through OutbreakConfigManager on each call, so config changes
 * take effect on the next tick. Glowing Pokemon are grouped into two scoreboard teams, one for
 * shiny and one for normal Pokemon.
 */
package cobblemon.outbreaks.outbreak;

import cobblemon.outbreaks.CobblemonOutbreaks;
import cobblemon.outbreaks.config.BiomeFilterConfig;
import cobblemon.outbreaks.config.LocationConfig;
import cobblemon.outbreaks.config.MessageConfig;
import cobblemon.outbreaks.config.OutbreakConfigManager;
import cobblemon.outbreaks.config.RewardConfig;
import cobblemon.outbreaks.config.SpawningConfig;
import cobblemon.outbreaks.config.TimerConfig;
import cobblemon.outbreaks.species.SpeciesSelector;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import dev.architectury.platform.Platform;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_1303;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_1959;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_268;
import net.minecraft.class_2784;
import net.minecraft.class_2960;
import net.minecraft.class_2995;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5250;
import net.minecraft.class_5819;
import net.minecraft.class_6862;
import net.minecraft.class_6880;
import net.minecraft.class_7924;

/**
 * Main logic manager for Pokemon outbreaks.
 *
 * Handles:
 * - Periodic outbreak spawning (based on TimerConfig)
 * - Wave progression and Pokemon tracking
 * - Bossbar updates and nearby player detection
 * - Outbreak completion/timeout/ending
 * - Reward spawning
 */
public class OutbreakManager {

    /**
     * Only these two team names count as outbreak glow teams in isOutbreakGlowTeam. Clearing glow
     * therefore never removes an entity from a team that some other system assigned. Gold is
     * chosen for shiny Pokemon and white for all others.
     */
    private static final String OUTBREAK_GLOW_TEAM_WHITE = "outbreak_glow_white";
    private static final String OUTBREAK_GLOW_TEAM_GOLD = "outbreak_glow_gold";

    /**
     * With no active outbreak, only the level whose key equals class_1937.field_25179 qualifies.
     * That keeps the idle interval counting in one place. With an active outbreak, only the level
     * whose id matches the outbreak's stored dimension id qualifies, so wave logic and entity
     * lookups near the center run where the outbreak actually is.
     */
    public static boolean shouldTickLevel(class_3218 level) {
        OutbreakState state = OutbreakState.get(level);
        OutbreakState.ActiveOutbreak outbreak = state.getActiveOutbreak();
        if (outbreak == null) {
            return level.method_27983() == class_1937.field_25179;
        }

        return level.method_27983().method_29177().equals(outbreak.getDimensionId());
    }

    /**
     * Each branch advances its own counter. The idle branch counts ticks toward the next attempt,
     * and the active branch counts the outbreak's ticksActive.
     */
    public static void tick(class_3218 level) {
        OutbreakState state = OutbreakState.get(level);

        if (!state.hasActiveOutbreak()) {
            handleNoActiveOutbreak(level, state);
        } else {
            handleActiveOutbreak(level, state);
        }
    }

    /**
     * Handle tick when no outbreak is active - check if we should start one
     */
    private static void handleNoActiveOutbreak(class_3218 level, OutbreakState state) {
        TimerConfig timerConfig = OutbreakConfigManager.getConfig().getTimer();

        // The counter is incremented before the comparison, so with an interval of 6000 the
        // attempt fires on the 6000th idle tick. A failed attempt resets the counter inside
        // tryStartOutbreak, so retries wait a full interval instead of running every tick.
        state.incrementTicks();

        if (state.getTicksSinceLastOutbreak() >= timerConfig.getIntervalTicks()) {
            tryStartOutbreak(level, state);
        }
    }

    /**
     * Handle tick when an outbreak is active - update wave, bossbar, check completion
     */
    private static void handleActiveOutbreak(class_3218 level, OutbreakState state) {
        OutbreakState.ActiveOutbreak outbreak = state.getActiveOutbreak();
        if (outbreak == null) return;

        // The loaded flag is computed once and gates everything below it. While the center is not
        // loaded, the outbreak is frozen: ticksActive does not advance, so the timeout only counts
        // ticks spent loaded.
        boolean outbreakCenterLoaded = level.method_8477(outbreak.getCenter());

        // An outbreak restored from a save is ended only once its center is loaded. This gives the
        // entity search around the center a chance to find the spawned Pokemon. It ends with
        // completed false and cleanup true, so no rewards drop. When the option is off, the
        // resumed outbreak continues like any other.
        if (outbreak.isResumedFromSave()) {
            if (OutbreakConfigManager.getConfig().getAdvanced().isEndOutbreakOnServerRestart()) {
                if (!outbreakCenterLoaded) {
                    return;
                }

                CobblemonOutbreaks.LOGGER.info(
                    "Ending resumed outbreak {} after server restart because advanced.end_outbreak_on_server_restart is enabled",
                    outbreak.getSpecies()
                );
                endOutbreak(level, state, false, true);
                return;
            }
        }

        if (!outbreakCenterLoaded) {
            return;
        }

        TimerConfig timerConfig = OutbreakConfigManager.getConfig().getTimer();
        SpawningConfig spawningConfig = OutbreakConfigManager.getConfig().getSpawning();

        // ticksActive is incremented first because the particle and sound calls, the 20-tick
        // schedule and the timeout check below all read the new value.
        outbreak.incrementTicksActive();
        state.method_80();

        OutbreakParticles.spawnOutbreakParticles(level, outbreak.getCenter(), outbreak.getTicksActive());
        OutbreakSounds.playAmbientSound(level, outbreak.getCenter(), outbreak.getTicksActive());

        // If the state holds no bossbar for this outbreak id, one is created and stored, and later
        // ticks reuse it. The bossbar is refreshed and its viewer set recomputed on every loaded
        // tick.
        OutbreakBossbar bossbar = state.getBossbar(outbreak.getOutbreakId());
        if (bossbar == null) {
            bossbar = new OutbreakBossbar(outbreak);
            state.setBossbar(outbreak.getOutbreakId(), bossbar);
        }
        bossbar.update(outbreak);
        bossbar.updateNearbyPlayers(level, outbreak);

        // Runs once every 20 ticks. The order matters: glow is reapplied first, then missing or
        // far Pokemon are pruned, then the queue is replenished. Because of this order, slots
        // freed by pruning are refilled in the same pass.
        if (outbreak.getTicksActive() % 20 == 0) {
            refreshOutbreakVisualMarkers(level, outbreak);
            cleanupTrackedPokemon(level, state, outbreak);
            replenishQueuedWaveSpawns(level, state, outbreak);
        }

        // Timeout is checked before the wave logic, so an outbreak past its duration can never
        // start another wave. It ends as not completed (no rewards), and spawned Pokemon are
        // removed only if cleanup-on-timeout is set. The message is still built from the local
        // outbreak reference after the state has ended it. It depends only on announce-to-all, not
        // on the completion announcement flag.
        if (outbreak.getTicksActive() >= timerConfig.getDurationTicks()) {
            boolean cleanupOnTimeout = OutbreakConfigManager.getConfig().getAdvanced().isCleanupOnTimeout();
            endOutbreak(level, state, false, cleanupOnTimeout);

            broadcastMessage(
                level,
                class_2561.method_43470("The " + outbreak.getSpecies() + " outbreak has timed out and ended.")
                    .method_27692(class_124.field_1061)
            );
            return;
        }

        // currentWave counts waves that have started. With waves set to 3, once the third wave
        // starts no further waves begin. The outbreak completes, with rewards and cleanup, on the
        // first tick that finds the tracked set empty.
        if (outbreak.getCurrentWave() >= spawningConfig.getWaves()) {
            if (outbreak.getSpawnedPokemon().isEmpty()) {
                endOutbreak(level, state, true, true);
            }
            return;
        }

        // A new wave starts only when the queue is drained and no tracked Pokemon remain, and only
        // on 20-tick boundaries. This check also retries a wave whose start spawned nothing,
        // because that failure leaves the wave counter unchanged.
        if (outbreak.getRemainingInWave() <= 0 &&
            outbreak.getSpawnedPokemon().isEmpty()) {
            if (outbreak.getTicksActive() % 20 == 0) {
                startNewWave(level, state, outbreak);
            }
        }
    }

    /**
     * Try to start a new outbreak at a random valid location
     */
    private static void tryStartOutbreak(class_3218 level, OutbreakState state) {
        // An empty player list resets the counter rather than leaving it at the threshold. Without
        // the reset, an attempt would be made on every idle tick until someone joins.
        List<class_3222> players = level.method_8503().method_3760().method_14571();

        if (players.isEmpty()) {
            CobblemonOutbreaks.LOGGER.debug("No players online, skipping outbreak spawn");
            state.resetTickCounter();
            return;
        }

        // The index is drawn from zero up to one less than the player count, so every online
        // player is equally likely to become the search anchor.
        class_3222 randomPlayer = players.get(level.method_8409().method_43048(players.size()));

        PendingOutbreak pendingOutbreak = findOutbreak(level, randomPlayer);

        if (pendingOutbreak == null) {
            CobblemonOutbreaks.LOGGER.warn("Failed to find valid outbreak location");
            state.resetTickCounter();
            return;
        }

        class_2338 spawnLocation = pendingOutbreak.location();
        // The spawn environment is decided once from the chosen location and stored on the
        // outbreak. Every later wave and respawn reuses it.
        OutbreakSpawnEnvironment spawnEnvironment = SpeciesSelector.determineSpawnEnvironment(level, spawnLocation);
        OutbreakState.ActiveOutbreak outbreak = new OutbreakState.ActiveOutbreak(
            pendingOutbreak.species(),
            spawnLocation,
            level.method_27983().method_29177(),
            spawnEnvironment
        );

        // The order is: register the outbreak, record its species in the recent-species window,
        // attach a bossbar, announce, then seed the first wave immediately instead of waiting for
        // a 20-tick boundary.
        state.startOutbreak(outbreak);

        int recentWindow = OutbreakConfigManager.getConfig().getSpecies().getRecentSpeciesWindow();
        state.markSpeciesUsed(pendingOutbreak.species(), recentWindow);

        state.setBossbar(outbreak.getOutbreakId(), new OutbreakBossbar(outbreak));

        announceOutbreakStart(level, outbreak);

        startNewWave(level, state, outbreak);
    }

    /**
     * Find a valid outbreak location based on configured selection mode.
     */
    private static PendingOutbreak findOutbreak(class_3218 level, class_3222 nearPlayer) {
        LocationConfig config = OutbreakConfigManager.getConfig().getLocation();

        // Each of the three selection modes has its own search. Every mode returns null when no
        // column passes validation and species selection, and the caller treats null as a failed
        // attempt.
        return switch (config.getSelectionMode()) {
            case NEAR_RANDOM_PLAYER -> findLocationNearPlayer(level, nearPlayer);
            case FIXED_LOCATIONS -> findFixedLocation(level, nearPlayer);
            case RANDOM_CHUNK -> findRandomChunkLocation(level, nearPlayer);
        };
    }

    /**
     * Each attempt picks a distance from minDistance to maxDistance inclusive and a uniform angle.
     * The int casts truncate the offsets toward zero. For example, min 32 and max 64 gives a bound
     * of 33, so distances range from 32 to 64. If max is below min, the bound is clamped to 1 and
     * the distance is always minDistance. Each of the 20 attempts can test up to nine columns
     * through findPendingOutbreakNearColumn.
     */
    private static PendingOutbreak findLocationNearPlayer(class_3218 level, class_3222 nearPlayer) {
        class_5819 random = level.method_8409();
        int minDist = OutbreakConfigManager.getConfig().getLocation().getMinDistance();
        int maxDist = OutbreakConfigManager.getConfig().getLocation().getMaxDistance();

        int attempts = 20;
        for (int i = 0; i < attempts; i++) {
            int distance = minDist + random.method_43048(Math.max(1, maxDist - minDist + 1));
            double angle = random.method_43058() * 2 * Math.PI;

            int offsetX = (int) (Math.cos(angle) * distance);
            int offsetZ = (int) (Math.sin(angle) * distance);

            // The Y offset is zero because the height is resolved per column by the surface anchor
            // search. The player's own Y only seeds the block position.
            class_2338 testPos = nearPlayer.method_24515().method_10069(offsetX, 0, offsetZ);
            PendingOutbreak pendingOutbreak = findPendingOutbreakNearColumn(level, testPos.method_10263(), testPos.method_10260(), nearPlayer);
            if (pendingOutbreak != null) {
                return pendingOutbreak;
            }
        }

        return null;
    }

    /**
     * The fixed location gets a single pass of exact column plus nearby jitter. If those nine or
     * fewer columns fail, the whole attempt fails and waits for the next interval.
     */
    private static PendingOutbreak findFixedLocation(class_3218 level, class_3222 contextPlayer) {
        LocationConfig config = OutbreakConfigManager.getConfig().getLocation();
        return findPendingOutbreakNearColumn(level, config.getFixedX(), config.getFixedZ(), contextPlayer);
    }

    /**
     * The border bounds are floored to block coordinates. A border with no width or depth returns
     * null at once. Otherwise up to 40 columns are sampled uniformly with inclusive bounds on both
     * axes.
     */
    private static PendingOutbreak findRandomChunkLocation(class_3218 level, class_3222 contextPlayer) {
        class_5819 random = level.method_8409();
        class_2784 border = level.method_8621();

        int minX = (int) Math.floor(border.method_11976());
        int maxX = (int) Math.floor(border.method_11963());
        int minZ = (int) Math.floor(border.method_11958());
        int maxZ = (int) Math.floor(border.method_11977());

        if (maxX <= minX || maxZ <= minZ) {
            return null;
        }

        int attempts = 40;
        for (int i = 0; i < attempts; i++) {
            int x = minX + random.method_43048(maxX - minX + 1);
            int z = minZ + random.method_43048(maxZ - minZ + 1);

            PendingOutbreak pendingOutbreak = findPendingOutbreakNearColumn(level, x, z, contextPlayer);
            if (pendingOutbreak != null) {
                return pendingOutbreak;
            }
        }

        return null;
    }

    /**
     * The exact column is tried first, then up to eight random offsets from -10 to 10 on each
     * axis. For example, a draw of 0 maps to -10 and a draw of 20 maps to 10. A zero offset
     * repeats the exact column, so it is skipped, but it still uses up one of the eight attempts.
     */
    private static PendingOutbreak findPendingOutbreakNearColumn(class_3218 level, int x, int z, class_3222 contextPlayer) {
        PendingOutbreak pendingOutbreak = findPendingOutbreakAtColumn(level, x, z, contextPlayer);
        if (pendingOutbreak != null) {
            return pendingOutbreak;
        }

        class_5819 random = level.method_8409();
        int nearbyAttempts = 8;
        int nearbyRadius = 10;

        for (int attempt = 0; attempt < nearbyAttempts; attempt++) {
            int offsetX = random.method_43048((nearbyRadius * 2) + 1) - nearbyRadius;
            int offsetZ = random.method_43048((nearbyRadius * 2) + 1) - nearbyRadius;
            if (offsetX == 0 && offsetZ == 0) {
                continue;
            }

            pendingOutbreak = findPendingOutbreakAtColumn(level, x + offsetX, z + offsetZ, contextPlayer);
            if (pendingOutbreak != null) {
                return pendingOutbreak;
            }
        }

        return null;
    }

    /**
     * Find a valid surface position near x/z and resolve a species for it.
     */
    private static PendingOutbreak findPendingOutbreakAtColumn(class_3218 level, int x, int z, class_3222 contextPlayer) {
        // The anchor search may return null, and isValidOutbreakLocation rejects that case.
        // Species selection runs only after the position passes, so the selector is never
        // consulted for a rejected column. A blank species name counts as failure, the same as
        // null.
        class_2338 pos = OutbreakSpawnResolver.findSurfaceAnchor(level, x, z);

        if (!isValidOutbreakLocation(level, pos)) {
            return null;
        }

        String species = selectSpecies(level, pos, contextPlayer);
        if (species == null || species.isBlank()) {
            return null;
        }

        return new PendingOutbreak(pos, species);
    }

    /**
     * Check if a position is loaded (when required), within the configured Y range,
     * a surface anchor, and in an allowed biome
     */
    private static boolean isValidOutbreakLocation(class_3218 level, class_2338 pos) {
        // Checks run from cheapest to most expensive: null, loaded state (only when required by
        // config), the inclusive Y range, surface anchor, then the biome filter.
        if (pos == null) {
            return false;
        }

        int minY = OutbreakConfigManager.getConfig().getLocation().getMinY();
        int maxY = OutbreakConfigManager.getConfig().getLocation().getMaxY();

        boolean requireLoaded = OutbreakConfigManager.getConfig().getAdvanced().isRequireChunkLoaded();
        if (requireLoaded && !level.method_8477(pos)) {
            return false;
        }

        if (pos.method_10264() < minY || pos.method_10264() > maxY) {
            return false;
        }

        return OutbreakSpawnResolver.isSurfaceAnchor(level, pos) && passesBiomeFilter(level, pos);
    }

    /**
     * Check if biome at position passes configured filters
     */
    private static boolean passesBiomeFilter(class_3218 level, class_2338 pos) {
        // Blacklist tags are applied before the mode switch, so they reject a biome even in ALL
        // mode. If the holder yields no key, biomeId is null and only tag entries can match in the
        // mode check.
        BiomeFilterConfig filter = OutbreakConfigManager.getConfig().getBiomeFilters();
        class_6880<class_1959> biome = level.method_23753(pos);
        class_2960 biomeId = biome.method_40230()
            .map(key -> key.method_29177())
            .orElse(null);

        for (class_2960 blacklistedTag : filter.getBlacklistTags()) {
            if (biome.method_40220(class_6862.method_40092(class_7924.field_41236, blacklistedTag))) {
                return false;
            }
        }

        // ALL accepts anything not rejected by the blacklist tags. WHITELIST requires a match on
        // an id or a tag. BLACKLIST rejects any such match.
        return switch (filter.getMode()) {
            case ALL -> true;
            case WHITELIST -> matchesBiomeFilters(biome, biomeId, filter);
            case BLACKLIST -> !matchesBiomeFilters(biome, biomeId, filter);
        };
    }

    private static boolean matchesBiomeFilters(class_6880<class_1959> biome, class_2960 biomeId, BiomeFilterConfig filter) {
        // A match on either list is enough. Ids are checked first, then each configured tag in
        // turn, returning on the first hit.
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

    /**
     * Select a species for the given location
     */
    private static String selectSpecies(class_3218 level, class_2338 location, class_3222 player) {
        // Delegates directly to SpeciesSelector. The public selectSpeciesForLocation goes through
        // this same path, so both give identical results.
        return SpeciesSelector.selectSpecies(level, location, player);
    }

    /**
     * Public API: Select a species for a specific location.
     */
    public static String selectSpeciesForLocation(class_3218 level, class_2338 location, class_3222 player) {
        return selectSpecies(level, location, player);
    }

    /**
     * nextWave is only a candidate at this point. The wave counter is incremented only after at
     * least one Pokemon spawns, so a failed start can be retried with the same wave number.
     * activeCap is clamped to at least 1, so a zero or negative config still seeds one Pokemon.
     */
    private static void startNewWave(class_3218 level, OutbreakState state, OutbreakState.ActiveOutbreak outbreak) {
        SpawningConfig spawningConfig = OutbreakConfigManager.getConfig().getSpawning();
        int activeCap = Math.max(1, spawningConfig.getMaxActiveOutbreakPokemon());
        int nextWave = outbreak.getCurrentWave() + 1;

        // A null probe yields an empty candidate list without a warning. A probe that exists but
        // offers no candidates for this species is logged. In both cases the empty list is passed
        // to the spawner.
        OutbreakSpawnResolver.ProbeResult probeResult = OutbreakSpawnResolver.probe(level, outbreak.getCenter(), null);
        List<OutbreakSpawnResolver.SpawnCandidate> waveSpawnCandidates =
            probeResult == null ? List.of() : probeResult.getSpawnCandidates(outbreak.getSpecies());
        if (probeResult != null && waveSpawnCandidates.isEmpty()) {
            CobblemonOutbreaks.LOGGER.warn(
                "No local Cobblemon spawn candidates found for outbreak species {} at {} (probe anchor: {})",
                outbreak.getSpecies(),
                outbreak.getCenter(),
                probeResult.getCenter()
            );
        }

        // Spawnable position types are looked up only for water outbreaks, using the biome at the
        // center. Land outbreaks pass an empty list.
        List<String> waveWaterSpawnablePositionTypes = outbreak.getSpawnEnvironment().isWater()
            ? SpeciesSelector.getSpawnablePositionTypesForSpecies(
                outbreak.getSpecies(),
                level.method_23753(outbreak.getCenter()),
                OutbreakSpawnEnvironment.WATER
            )
            : List.of();

        // The candidates and position types are stored on the outbreak. Respawns in
        // onPokemonDefeated, onPokemonCaptured and replenishQueuedWaveSpawns reuse them, so they
        // spawn under the same rules as the wave seed.
        outbreak.setWaveSpawnContext(nextWave, waveSpawnCandidates, waveWaterSpawnablePositionTypes);

        // The wave size is drawn uniformly between the configured minimum and maximum, both
        // inclusive. For example, min 4 and max 8 gives a bound of 5 and sizes from 4 to 8.
        int waveSize = spawningConfig.getPokemonPerWaveMin() +
            level.method_8409().method_43048(spawningConfig.getPokemonPerWaveMax() - spawningConfig.getPokemonPerWaveMin() + 1);

        // Only up to the active cap is spawned now. For example, a wave size of 12 with a cap of 8
        // seeds 8, and the rest is queued below.
        int initialSpawnTarget = Math.min(waveSize, activeCap);

        if (waveSize > activeCap) {
            CobblemonOutbreaks.LOGGER.info(
                "Wave {} target is {} but active cap is {}, seeding with {} and drip-feeding the remainder.",
                nextWave, waveSize, activeCap, initialSpawnTarget
            );
        }

        List<PokemonEntity> spawned = PokemonSpawner.spawnWave(
            level,
            outbreak.getSpecies(),
            outbreak.getCenter(),
            initialSpawnTarget,
            outbreak.getSpawnEnvironment(),
            waveSpawnCandidates,
            waveWaterSpawnablePositionTypes,
            nextWave
        );

        // Each spawned Pokemon is recorded in two places: the outbreak's own set and the state's
        // UUID-to-outbreak registry. The defeat and capture callbacks check the registry, while
        // wave logic counts the set.
        for (PokemonEntity entity : spawned) {
            UUID pokemonId = entity.getPokemon().getUuid();
            outbreak.addSpawnedPokemon(pokemonId);
            state.registerPokemon(pokemonId, outbreak.getOutbreakId());
        }

        int spawnedCount = spawned.size();
        // When nothing spawns, the method returns before committing any wave data.
        // remainingInWave, the clear target and the wave counter are unchanged, and the 20-tick
        // check in handleActiveOutbreak retries.
        if (spawnedCount <= 0) {
            CobblemonOutbreaks.LOGGER.warn(
                "Wave {} of {} for outbreak {} spawned 0 Pokemon at {}. Keeping current wave active for retry instead of advancing.",
                outbreak.getCurrentWave() + 1,
                spawningConfig.getWaves(),
                outbreak.getSpecies(),
                outbreak.getCenter()
            );
            return;
        }

        // The backlog is the part of the wave that was not seeded, whether it was capped or the
        // spawner came up short. For example, size 12 with 6 spawned queues 6, and the clear
        // target becomes 12. With respawn-on-defeat off, the backlog is 0, the remainder is
        // dropped and the clear target equals the spawned count.
        int backlog = spawningConfig.isRespawnOnDefeat() ? Math.max(0, waveSize - spawnedCount) : 0;
        outbreak.setRemainingInWave(backlog);
        outbreak.setWaveClearTarget(calculateWaveClearTarget(spawnedCount, backlog));
        outbreak.incrementWave();
        state.method_80();

        CobblemonOutbreaks.LOGGER.info(
            "Started wave {} of {} with {} seeded Pokemon and {} queued respawns",
            outbreak.getCurrentWave(),
            spawningConfig.getWaves(),
            spawnedCount,
            backlog
        );
    }

    /**
     * Called when a Pokemon from the outbreak is defeated
     */
    public static void onPokemonDefeated(class_3218 level, UUID pokemonId) {
        // Pokemon not registered to an outbreak are ignored. Glow is cleared before the Pokemon is
        // untracked, because the lookup uses the outbreak center. The defeat counter increments
        // before removal, so totals include this Pokemon.
        OutbreakState state = OutbreakState.get(level);
        if (!state.isPokemonFromOutbreak(pokemonId)) {
            return;
        }

        OutbreakState.ActiveOutbreak outbreak = state.getActiveOutbreak();
        if (outbreak == null) {
            return;
        }

        clearOutbreakGlowForPokemon(level, outbreak, pokemonId);

        outbreak.incrementDefeated();
        outbreak.removeSpawnedPokemon(pokemonId);
        state.unregisterPokemon(pokemonId);
        state.method_80();

        // One queued Pokemon is respawned right away when respawn is on, the wave number is within
        // range and the queue is not empty. The queue shrinks only by the number that actually
        // spawned. A failed spawn leaves the slot queued for the next replenish pass.
        if (OutbreakConfigManager.getConfig().getSpawning().isRespawnOnDefeat() &&
            outbreak.getCurrentWave() <= OutbreakConfigManager.getConfig().getSpawning().getWaves() &&
            outbreak.getRemainingInWave() > 0) {

            List<PokemonEntity> respawned = PokemonSpawner.spawnWave(
                level,
                outbreak.getSpecies(),
                outbreak.getCenter(),
                1,
                outbreak.getSpawnEnvironment(),
                outbreak.getWaveSpawnCandidates(),
                outbreak.getWaveWaterSpawnablePositionTypes(),
                outbreak.getCurrentWave()
            );

            for (PokemonEntity entity : respawned) {
                UUID newPokemonId = entity.getPokemon().getUuid();
                outbreak.addSpawnedPokemon(newPokemonId);
                state.registerPokemon(newPokemonId, outbreak.getOutbreakId());
            }

            if (!respawned.isEmpty()) {
                outbreak.setRemainingInWave(Math.max(0, outbreak.getRemainingInWave() - respawned.size()));
                state.method_80();
            }
        }
    }

    /**
     * Called when a Pokemon from the outbreak is captured
     */
    public static void onPokemonCaptured(class_3218 level, UUID pokemonId) {
        // Mirrors onPokemonDefeated except that it bumps the capture count. A capture also
        // triggers a respawn, and that respawn is governed by the same respawn-on-defeat flag.
        OutbreakState state = OutbreakState.get(level);
        if (!state.isPokemonFromOutbreak(pokemonId)) {
            return;
        }

        OutbreakState.ActiveOutbreak outbreak = state.getActiveOutbreak();
        if (outbreak == null) {
            return;
        }

        clearOutbreakGlowForPokemon(level, outbreak, pokemonId);

        outbreak.incrementCaptured();
        outbreak.removeSpawnedPokemon(pokemonId);
        state.unregisterPokemon(pokemonId);
        state.method_80();

        // The same single-slot respawn rule as for defeats. The decrement is clamped at zero, so
        // the queue never goes negative.
        if (OutbreakConfigManager.getConfig().getSpawning().isRespawnOnDefeat() &&
            outbreak.getCurrentWave() <= OutbreakConfigManager.getConfig().getSpawning().getWaves() &&
            outbreak.getRemainingInWave() > 0) {

            List<PokemonEntity> respawned = PokemonSpawner.spawnWave(
                level,
                outbreak.getSpecies(),
                outbreak.getCenter(),
                1,
                outbreak.getSpawnEnvironment(),
                outbreak.getWaveSpawnCandidates(),
                outbreak.getWaveWaterSpawnablePositionTypes(),
                outbreak.getCurrentWave()
            );

            for (PokemonEntity entity : respawned) {
                UUID newPokemonId = entity.getPokemon().getUuid();
                outbreak.addSpawnedPokemon(newPokemonId);
                state.registerPokemon(newPokemonId, outbreak.getOutbreakId());
            }

            if (!respawned.isEmpty()) {
                outbreak.setRemainingInWave(Math.max(0, outbreak.getRemainingInWave() - respawned.size()));
                state.method_80();
            }
        }
    }

    /**
     * Fills free slots under the active cap from the queued backlog. For example, cap 8, 5 alive
     * and 10 queued gives room for 3. If all 3 spawn, the queue drops to 7. If fewer spawn, the
     * queue shrinks only by that number.
     */
    private static void replenishQueuedWaveSpawns(class_3218 level, OutbreakState state, OutbreakState.ActiveOutbreak outbreak) {
        SpawningConfig spawningConfig = OutbreakConfigManager.getConfig().getSpawning();
        if (!spawningConfig.isRespawnOnDefeat()) {
            return;
        }

        int queued = Math.max(0, outbreak.getRemainingInWave());
        if (queued <= 0) {
            return;
        }

        int activeCap = Math.max(1, spawningConfig.getMaxActiveOutbreakPokemon());
        int active = Math.max(0, outbreak.getSpawnedPokemon().size());
        int room = Math.max(0, activeCap - active);
        if (room <= 0) {
            return;
        }

        int toSpawn = Math.min(queued, room);
        List<PokemonEntity> spawned = PokemonSpawner.spawnWave(
            level,
            outbreak.getSpecies(),
            outbreak.getCenter(),
            toSpawn,
            outbreak.getSpawnEnvironment(),
            outbreak.getWaveSpawnCandidates(),
            outbreak.getWaveWaterSpawnablePositionTypes(),
            outbreak.getCurrentWave()
        );

        for (PokemonEntity entity : spawned) {
            UUID pokemonId = entity.getPokemon().getUuid();
            outbreak.addSpawnedPokemon(pokemonId);
            state.registerPokemon(pokemonId, outbreak.getOutbreakId());
        }

        if (!spawned.isEmpty()) {
            outbreak.setRemainingInWave(Math.max(0, queued - spawned.size()));
            state.method_80();
        }
    }

    /**
     * End the active outbreak, optionally with rewards if completed successfully
     */
    private static void endOutbreak(class_3218 level, OutbreakState state, boolean completed, boolean cleanupSpawnedPokemon) {
        // A missing outbreak makes this a no-op, so calling it twice is harmless.
        OutbreakState.ActiveOutbreak outbreak = state.getActiveOutbreak();
        if (outbreak == null) {
            return;
        }

        // Every tracked UUID is marked for pending cleanup first, from a copy of the set. Pokemon
        // that cannot be found now, for example in unloaded chunks, are handled later when
        // onPokemonEntityLoaded sees the mark. A Pokemon that is found and protected by battle has
        // its mark cleared, so it is left in the world after the outbreak ends.
        if (cleanupSpawnedPokemon) {
            List<UUID> cleanupTargets = List.copyOf(outbreak.getSpawnedPokemon());
            state.markPokemonPendingCleanup(cleanupTargets);

            boolean protectBattle = OutbreakConfigManager.getConfig().getAdvanced().isProtectDuringBattle();
            for (UUID pokemonId : cleanupTargets) {
                PokemonEntity entity = findPokemonEntityByPokemonUuid(level, outbreak.getCenter(), pokemonId);
                if (entity != null) {
                    if (protectBattle && isPokemonInBattle(entity)) {
                        state.clearPokemonPendingCleanup(pokemonId);
                        continue;
                    }

                    // Each found Pokemon leaves its glow team before method_31472 is called on it,
                    // and its pending mark is then cleared so a later load event does not repeat
                    // the cleanup.
                    clearOutbreakGlowTeam(level, entity);
                    entity.method_31472();
                    state.clearPokemonPendingCleanup(pokemonId);
                }
            }
        } else {
            // Without cleanup, the Pokemon stay in the world and only lose their glow team
            // membership and glow flag.
            for (UUID pokemonId : outbreak.getSpawnedPokemon()) {
                PokemonEntity entity = findPokemonEntityByPokemonUuid(level, outbreak.getCenter(), pokemonId);
                if (entity != null) {
                    clearOutbreakGlowTeam(level, entity);
                }
            }
        }

        // Rewards drop only on completion with rewards enabled. Timeouts, restarts and forced ends
        // never drop rewards.
        if (completed && OutbreakConfigManager.getConfig().getRewards().isEnabled()) {
            spawnRewards(level, outbreak.getCenter());
        }

        announceOutbreakEnd(level, outbreak, completed);

        // The state is cleared last, so the announcement above can still read the species and
        // totals from the outbreak.
        state.endOutbreak();
    }

    /**
     * Spawn reward items at the outbreak location
     */
    private static void spawnRewards(class_3218 level, class_2338 center) {
        RewardConfig rewards = OutbreakConfigManager.getConfig().getRewards();

        // Spawn experience orbs
        int expAmount = rewards.getExpOrbs();
        if (expAmount > 0) {
            // Orbs are created at the center of the center block, using the position built by
            // class_243.method_24953, with the configured total.
            class_1303.method_31493(level, class_243.method_24953(center), expAmount);
        }

        // Null or empty configured stacks are skipped. Each item entity receives the result of
        // method_7972 on the configured stack, not the configured stack object itself.
        for (class_1799 configuredStack : rewards.getItems()) {
            if (configuredStack == null || configuredStack.method_7960()) {
                continue;
            }

            class_1799 stack = configuredStack.method_7972();
            // Each item lands one block above the center. X and Z are jittered by up to half a
            // block on each side of the block center, which keeps every item within that block's
            // column.
            class_1542 itemEntity = new class_1542(
                level,
                center.method_10263() + 0.5 + (level.method_8409().method_43058() - 0.5),
                center.method_10264() + 1.0,
                center.method_10260() + 0.5 + (level.method_8409().method_43058() - 0.5),
                stack
            );
            level.method_8649(itemEntity);
        }
    }

    /**
     * Broadcast outbreak start message
     */
    private static void announceOutbreakStart(class_3218 level, OutbreakState.ActiveOutbreak outbreak) {
        // When coordinates are enabled, the message is assembled from parts so the coordinate part
        // can carry its own click and hover behaviour. Without coordinates, it is a single styled
        // string.
        if (!OutbreakConfigManager.getConfig().getMessages().isAnnounceSpawn()) {
            return;
        }

        class_2561 message;
        if (OutbreakConfigManager.getConfig().getMessages().isAnnounceCoordinates()) {
            class_5250 speciesText = class_2561.method_43470(outbreak.getSpecies())
                .method_27692(class_124.field_1054);
            class_5250 coordsText = buildCoordinateComponent(level, outbreak);

            message = class_2561.method_43470("A mass outbreak of ")
                .method_10852(speciesText)
                .method_10852(class_2561.method_43470(" has appeared at "))
                .method_27695(class_124.field_1065, class_124.field_1067)
                .method_10852(coordsText)
                .method_10852(class_2561.method_43470("!").method_27695(class_124.field_1065, class_124.field_1067));
        } else {
            message = class_2561.method_43470(
                "A mass outbreak of " + outbreak.getSpecies() + " has appeared!"
            ).method_27695(class_124.field_1065, class_124.field_1067);
        }

        broadcastMessage(level, message);
    }

    /**
     * Broadcast outbreak end message
     */
    private static void announceOutbreakEnd(class_3218 level, OutbreakState.ActiveOutbreak outbreak, boolean completed) {
        // The completion variant reports the defeat and capture totals. The not-completed variant
        // only names the species. Both need the completion announcement flag and announce-to-all.
        if (!OutbreakConfigManager.getConfig().getMessages().isAnnounceCompletion()) {
            return;
        }

        class_2561 message = completed
            ? class_2561.method_43470("The " + outbreak.getSpecies() + " outbreak has been cleared! " +
                "Defeated: " + outbreak.getTotalDefeated() + " | Captured: " + outbreak.getTotalCaptured()
            ).method_27692(class_124.field_1060)
            : class_2561.method_43470("The " + outbreak.getSpecies() + " outbreak has ended.")
                .method_27692(class_124.field_1054);

        broadcastMessage(level, message);
    }

    /**
     * Send a message to all players if enabled
     */
    private static void broadcastMessage(class_3218 level, class_2561 message) {
        // With announce-to-all off, nothing is sent to anyone. There is no fallback to nearby
        // players.
        if (OutbreakConfigManager.getConfig().getMessages().isAnnounceToAll()) {
            level.method_8503().method_3760().method_43514(message, false);
        }
    }

    /**
     * The three level keys compared here map to fixed internal destination names. Any other level
     * falls back to External.
     */
    private static String getXaeroDestination(class_3218 level) {
        if (level.method_27983() == class_1937.field_25179) {
            return "Internal-overworld-waypoints";
        }
        if (level.method_27983() == class_1937.field_25180) {
            return "Internal-the_nether-waypoints";
        }
        if (level.method_27983() == class_1937.field_25181) {
            return "Internal-the_end-waypoints";
        }
        return "External";
    }

    /**
     * The dim field defaults to 0 and becomes -1 or 1 for two specific level keys. Locale.ROOT
     * keeps the number formatting independent of the server locale. For example, Pikachu at 10,
     * 64, -5 gives [name:Outbreak-Pikachu, x:10, y:64, z:-5, dim:0].
     */
    private static String buildJourneyMapWaypointPayload(class_3218 level, String speciesName, class_2338 pos) {
        String name = "Outbreak-" + speciesName;
        int dim = 0;
        if (level.method_27983() == class_1937.field_25180) {
            dim = -1;
        } else if (level.method_27983() == class_1937.field_25181) {
            dim = 1;
        }
        return String.format(Locale.ROOT, "[name:%s, x:%d, y:%d, z:%d, dim:%d]", name, pos.method_10263(), pos.method_10264(), pos.method_10260(), dim);
    }

    /**
     * Precedence: with clickable coordinates off, plain coloured text is returned. Otherwise a
     * Xaero click command is used when enabled and a Xaero mod is loaded, else a JourneyMap click
     * command under the same conditions, else plain text. The species is sanitized first because
     * both payload formats use separators that a raw name could break.
     */
    private static class_5250 buildCoordinateComponent(class_3218 level, OutbreakState.ActiveOutbreak outbreak) {
        MessageConfig messageConfig = OutbreakConfigManager.getConfig().getMessages();
        class_2338 pos = outbreak.getCenter();
        String speciesName = sanitizeWaypointName(outbreak.getSpecies());

        if (!messageConfig.isClickableCoordinates()) {
            return class_2561.method_43470(formatPlainCoordinates(pos))
                .method_27692(class_124.field_1075);
        }

        if (messageConfig.isAnnounceXaeroWaypoints() && hasXaeroWaypointSupport()) {
            return class_2561.method_43470(formatPlainCoordinates(pos))
                .method_27694(style -> style
                    .method_10977(class_124.field_1075)
                    .method_30938(true)
                    .method_10958(new class_2558(class_2558.class_2559.field_11750, "/" + buildXaeroWaypointAddCommand(level, speciesName, pos)))
                    .method_10949(new class_2568(class_2568.class_5247.field_24342, class_2561.method_43470("Click to add a Xaero waypoint"))));
        }

        if (messageConfig.isAnnounceJourneyMapWaypoints() && hasJourneyMapSupport()) {
            String payload = buildJourneyMapWaypointPayload(level, speciesName, pos);
            return class_2561.method_43470(formatPlainCoordinates(pos))
                .method_27694(style -> style
                    .method_10977(class_124.field_1075)
                    .method_30938(true)
                    .method_10958(new class_2558(class_2558.class_2559.field_11750, "/jmc wpedit " + payload))
                    .method_10949(new class_2568(class_2568.class_5247.field_24342, class_2561.method_43470("Click to add a JourneyMap waypoint"))));
        }

        return class_2561.method_43470(formatPlainCoordinates(pos))
            .method_27692(class_124.field_1075);
    }

    private static boolean hasXaeroWaypointSupport() {
        // Either Xaero mod id is enough to offer the waypoint click.
        return Platform.isModLoaded("xaerominimap") || Platform.isModLoaded("xaeroworldmap");
    }

    private static boolean hasJourneyMapSupport() {
        return Platform.isModLoaded("journeymap");
    }

    /**
     * Colour, rotation and yaw are fixed values, and fields are joined with colons. For example,
     * Mr. Mime sanitizes to Mr.-Mime with initials MR, giving
     * xaero_waypoint_add:Outbreak-Mr.-Mime:MR:10:64:-5:4:false:0:Internal-overworld-waypoints at
     * 10, 64, -5 in the first mapped level.
     */
    private static String buildXaeroWaypointAddCommand(class_3218 level, String speciesName, class_2338 pos) {
        String name = "Outbreak-" + speciesName;
        String initials = buildInitials(speciesName);
        int color = 4;
        boolean rotation = false;
        int yaw = 0;
        String destination = getXaeroDestination(level);

        return String.format(
                Locale.ROOT,
                "xaero_waypoint_add:%s:%s:%d:%d:%d:%d:%s:%d:%s",
                name,
                initials,
                pos.method_10263(),
                pos.method_10264(),
                pos.method_10260(),
                color,
                rotation,
                yaw,
                destination
        );
    }

    private static String formatPlainCoordinates(class_2338 pos) {
        return "[" + pos.method_10263() + ", " + pos.method_10264() + ", " + pos.method_10260() + "]";
    }

    /**
     * Replaces the colon, comma and square-bracket separators used by the payloads, and spaces, so
     * the name stays one field. For example, Mr. Mime becomes Mr.-Mime. An input that is blank
     * after replacement becomes Outbreak.
     */
    private static String sanitizeWaypointName(String input) {
        String clean = input.replace(':', '-').replace(',', '-').replace('[', '(').replace(']', ')').replace(' ', '-');
        return clean.isBlank() ? "Outbreak" : clean;
    }

    /**
     * Keeps only ASCII letters and digits, then takes the first two in upper case. For example,
     * Mr.-Mime gives MR, a single character is upper-cased alone, and no usable characters gives
     * OB.
     */
    private static String buildInitials(String speciesName) {
        String alnum = speciesName.replaceAll("[^A-Za-z0-9]", "");
        if (alnum.isEmpty()) {
            return "OB";
        }
        if (alnum.length() == 1) {
            return alnum.toUpperCase(Locale.ROOT);
        }
        return alnum.substring(0, 2).toUpperCase(Locale.ROOT);
    }

    /**
     * Pairs a validated surface anchor with the species already resolved for it, so the start path
     * does not have to select a species again.
     */
    private record PendingOutbreak(class_2338 location, String species) {
    }

    // ==================== Debug/Admin Methods ====================

    /**
     * Force start an outbreak.
     * If one is already active, it will be ended first.
     */
    public static void forceStartOutbreak(class_3218 level, String species, class_2338 location) {
        // An existing outbreak is ended with cleanup and no rewards. The given location is used as
        // is, without the Y range, surface, biome or loaded checks applied to random picks. The
        // outbreak's dimension is taken from the level passed in. The rest follows the same order
        // as tryStartOutbreak.
        OutbreakState state = OutbreakState.get(level);

        if (state.hasActiveOutbreak()) {
            endOutbreak(level, state, false, true);
        }

        OutbreakState.ActiveOutbreak outbreak = new OutbreakState.ActiveOutbreak(
            species,
            location,
            level.method_27983().method_29177(),
            SpeciesSelector.determineSpawnEnvironment(level, location)
        );

        state.startOutbreak(outbreak);

        int recentWindow = OutbreakConfigManager.getConfig().getSpecies().getRecentSpeciesWindow();
        state.markSpeciesUsed(species, recentWindow);

        state.setBossbar(outbreak.getOutbreakId(), new OutbreakBossbar(outbreak));

        announceOutbreakStart(level, outbreak);
        startNewWave(level, state, outbreak);
    }

    /**
     * Force end the active outbreak, cleaning up in the outbreak's own dimension.
     */
    public static void forceEndOutbreak(class_3218 level) {
        // State is read from the given level, but the end runs in the server level whose id
        // matches the outbreak's dimension. The fallback entity search scans a box only in the
        // level it receives. If no level matches, the given level is used.
        OutbreakState state = OutbreakState.get(level);
        if (state.hasActiveOutbreak()) {
            OutbreakState.ActiveOutbreak outbreak = state.getActiveOutbreak();
            class_3218 cleanupLevel = level;
            if (outbreak != null) {
                for (class_3218 candidate : level.method_8503().method_3738()) {
                    if (candidate.method_27983().method_29177().equals(outbreak.getDimensionId())) {
                        cleanupLevel = candidate;
                        break;
                    }
                }
            }

            endOutbreak(cleanupLevel, state, false, true);
        }
    }

    /**
     * A maximum distance of zero or less disables the whole pass, including pruning of UUIDs whose
     * entity can no longer be found. The set is copied because entries are removed while
     * iterating. A missing entity is dropped from tracking without counting as defeated or
     * captured, and it does not trigger a respawn.
     */
    private static void cleanupTrackedPokemon(class_3218 level, OutbreakState state, OutbreakState.ActiveOutbreak outbreak) {
        int maxDistance = OutbreakConfigManager.getConfig().getAdvanced().getMaxDespawnDistance();
        if (maxDistance <= 0) {
            return;
        }

        double maxDistanceSq = (double) maxDistance * maxDistance;
        class_2338 center = outbreak.getCenter();

        for (UUID pokemonId : List.copyOf(outbreak.getSpawnedPokemon())) {
            PokemonEntity entity = findPokemonEntityByPokemonUuid(level, center, pokemonId);
            if (entity == null) {
                outbreak.removeSpawnedPokemon(pokemonId);
                state.unregisterPokemon(pokemonId);
                continue;
            }

            // Distance is measured from the horizontal center of the center block and from its
            // bottom face. For example, a maximum of 64 gives 4096. Offsets of 50, 10 and 40 give
            // 4200, which exceeds the limit, so method_31472 is called on that Pokemon and it is
            // untracked.
            double dx = entity.method_23317() - (center.method_10263() + 0.5);
            double dy = entity.method_23318() - center.method_10264();
            double dz = entity.method_23321() - (center.method_10260() + 0.5);
            double distanceSq = dx * dx + dy * dy + dz * dz;

            if (distanceSq > maxDistanceSq) {
                entity.method_31472();
                outbreak.removeSpawnedPokemon(pokemonId);
                state.unregisterPokemon(pokemonId);
            }
        }

        state.method_80();
    }

    /**
     * Called every 20 ticks with a forced refresh, so tracked Pokemon regain their glow and team
     * even if something else changed them.
     */
    private static void refreshOutbreakVisualMarkers(class_3218 level, OutbreakState.ActiveOutbreak outbreak) {
        for (UUID pokemonId : List.copyOf(outbreak.getSpawnedPokemon())) {
            PokemonEntity entity = findPokemonEntityByPokemonUuid(level, outbreak.getCenter(), pokemonId);
            if (entity != null) {
                applyOutbreakGlow(level, entity, true);
            }
        }
    }

    /**
     * A pending-cleanup mark takes priority and is honoured even when no outbreak is active. This
     * is how Pokemon that were unloaded when an outbreak ended get removed later. Glow is applied
     * only when the Pokemon is both registered in the state and present in the active outbreak's
     * set.
     */
    public static void onPokemonEntityLoaded(class_3218 level, PokemonEntity entity) {
        OutbreakState state = OutbreakState.get(level);

        UUID pokemonId = entity.getPokemon().getUuid();
        if (state.isPokemonPendingCleanup(pokemonId)) {
            clearOutbreakGlowTeam(level, entity);
            entity.method_31472();
            state.clearPokemonPendingCleanup(pokemonId);
            return;
        }

        OutbreakState.ActiveOutbreak outbreak = state.getActiveOutbreak();
        if (outbreak == null) {
            return;
        }

        if (!state.isPokemonFromOutbreak(pokemonId)) {
            return;
        }

        if (!outbreak.getSpawnedPokemon().contains(pokemonId)) {
            return;
        }

        applyOutbreakGlow(level, entity, true);
    }

    /**
     * Public wrapper so code outside this class can reapply glow with its own choice of forced
     * refresh.
     */
    public static void syncOutbreakGlow(class_3218 level, PokemonEntity entity, boolean forceRefresh) {
        applyOutbreakGlow(level, entity, forceRefresh);
    }

    /**
     * If the entity cannot be found in any level or near the center, nothing is changed.
     */
    private static void clearOutbreakGlowForPokemon(class_3218 level, OutbreakState.ActiveOutbreak outbreak, UUID pokemonId) {
        PokemonEntity entity = findPokemonEntityByPokemonUuid(level, outbreak.getCenter(), pokemonId);
        if (entity != null) {
            clearOutbreakGlowTeam(level, entity);
        }
    }

    /**
     * With glow disabled, the entry leaves only the outbreak glow teams and its method_5834 flag
     * is set false. Membership in any other team is kept.
     */
    private static void applyOutbreakGlow(class_3218 level, PokemonEntity entity, boolean forceRefresh) {
        boolean glowEnabled = OutbreakConfigManager.getConfig().getDisplay().isShowOutbreakGlow();
        class_2995 scoreboard = level.method_14170();
        String scoreboardEntry = entity.method_5820();
        class_268 currentTeam = scoreboard.method_1164(scoreboardEntry);

        if (!glowEnabled) {
            if (isOutbreakGlowTeam(currentTeam)) {
                scoreboard.method_1157(scoreboardEntry, currentTeam);
            }

            entity.method_5834(false);

            return;
        }

        // The team is chosen from the shiny flag. Membership is changed only when the current
        // team's name differs, which avoids reassigning an entry that is already placed.
        class_268 glowTeam = getOrCreateOutbreakGlowTeam(scoreboard, entity.getPokemon().getShiny());
        if (currentTeam == null || !glowTeam.method_1197().equals(currentTeam.method_1197())) {
            scoreboard.method_1172(scoreboardEntry, glowTeam);
        }

        // A forced refresh sets method_5834 false before setting it true. Without forceRefresh
        // only the true call is made.
        if (forceRefresh) {
            entity.method_5834(false);
        }
        entity.method_5834(true);
    }

    private static void clearOutbreakGlowTeam(class_3218 level, PokemonEntity entity) {
        class_2995 scoreboard = level.method_14170();
        removeOutbreakGlowTeamMembership(scoreboard, entity.method_5820());
        entity.method_5834(false);
    }

    /**
     * The team is looked up by name and created if absent. Its colour is set whenever it differs
     * from the expected one, so a team recoloured elsewhere is corrected on the next call.
     */
    private static class_268 getOrCreateOutbreakGlowTeam(class_2995 scoreboard, boolean shiny) {
        String teamName = shiny ? OUTBREAK_GLOW_TEAM_GOLD : OUTBREAK_GLOW_TEAM_WHITE;
        class_124 teamColor = shiny ? class_124.field_1065 : class_124.field_1068;

        class_268 team = scoreboard.method_1153(teamName);
        if (team == null) {
            team = scoreboard.method_1171(teamName);
        }

        if (team.method_1202() != teamColor) {
            team.method_1141(teamColor);
        }

        return team;
    }

    /**
     * Removes the entry only when its current team is one of the two outbreak glow teams.
     */
    private static void removeOutbreakGlowTeamMembership(class_2995 scoreboard, String scoreboardEntry) {
        class_268 currentTeam = scoreboard.method_1164(scoreboardEntry);
        if (isOutbreakGlowTeam(currentTeam)) {
            scoreboard.method_1157(scoreboardEntry, currentTeam);
        }
    }

    private static boolean isOutbreakGlowTeam(class_268 team) {
        if (team == null) {
            return false;
        }

        String teamName = team.method_1197();
        return OUTBREAK_GLOW_TEAM_WHITE.equals(teamName) || OUTBREAK_GLOW_TEAM_GOLD.equals(teamName);
    }

    /**
     * Two-stage lookup. Each server level is first queried with the Pokemon UUID through
     * method_14190. That lookup returns a result only when it yields a PokemonEntity. If that
     * fails everywhere, the given level is scanned in a box around the center, comparing each
     * entity's Pokemon UUID. Exceptions in either stage skip that level or entity instead of
     * aborting the search.
     */
    private static PokemonEntity findPokemonEntityByPokemonUuid(class_3218 level, class_2338 outbreakCenter, UUID pokemonUuid) {
        for (class_3218 candidate : level.method_8503().method_3738()) {
            try {
                class_1297 entity = candidate.method_14190(pokemonUuid);
                if (entity instanceof PokemonEntity pokemonEntity) {
                    return pokemonEntity;
                }
            } catch (Exception ignored) {
                // Keep scanning the remaining levels.
            }
        }

        double searchRadius = getTrackedPokemonSearchRadius();
        class_238 searchBox = new class_238(outbreakCenter).method_1014(searchRadius);
        for (PokemonEntity pokemonEntity : level.method_18467(PokemonEntity.class, searchBox)) {
            try {
                if (pokemonUuid.equals(pokemonEntity.getPokemon().getUuid())) {
                    return pokemonEntity;
                }
            } catch (Exception ignored) {
                // Skip entities whose Pokemon cannot be read.
            }
        }

        return null;
    }

    /**
     * The box radius is the larger of twice the spawn radius and the despawn distance plus 32. The
     * spawn radius is at least 16, and the despawn distance is raised to at least the spawn
     * radius. For example, spawn 24 and despawn 64 give max of 48 and 96, which is 96. Despawn 0
     * gives max of 48 and 56, which is 56.
     */
    private static double getTrackedPokemonSearchRadius() {
        int spawnRadius = Math.max(16, OutbreakConfigManager.getConfig().getSpawning().getSpawnRadius());
        int maxDespawnDistance = Math.max(spawnRadius, OutbreakConfigManager.getConfig().getAdvanced().getMaxDespawnDistance());
        return Math.max(spawnRadius * 2.0D, maxDespawnDistance + 32.0D);
    }

    /**
     * Counts alive tracked Pokemon plus queued respawns. For example, 5 alive and 3 queued means 8
     * are left before the wave can advance.
     */
    public static int getPokemonLeftToAdvanceWave(OutbreakState.ActiveOutbreak outbreak) {
        int alive = Math.max(0, outbreak.getSpawnedPokemon().size());
        int remainingQueued = Math.max(0, outbreak.getRemainingInWave());
        return alive + remainingQueued;
    }

    /**
     * Negative inputs count as zero, so the target is never negative. For example, 8 spawned and 4
     * queued gives 12.
     */
    public static int calculateWaveClearTarget(int spawnedCount, int queuedCount) {
        return Math.max(0, spawnedCount) + Math.max(0, queuedCount);
    }

    /**
     * Looks up a no-argument isBattling method by reflection, first on the entity and then on its
     * Pokemon. A true result from either means the Pokemon is battling. If both lookups fail or
     * neither returns true, the result is false, so battle protection never blocks cleanup in that
     * case.
     */
    private static boolean isPokemonInBattle(PokemonEntity entity) {
        try {
            Method isBattling = entity.getClass().getMethod("isBattling");
            Object value = isBattling.invoke(entity);
            if (value instanceof Boolean battling && battling) {
                return true;
            }
        } catch (Exception ignored) {
            // Try the Pokemon accessor below.
        }

        try {
            Pokemon pokemon = entity.getPokemon();
            Method isBattling = pokemon.getClass().getMethod("isBattling");
            Object value = isBattling.invoke(pokemon);
            return value instanceof Boolean battling && battling;
        } catch (Exception ignored) {
            // No reliable battle-state API found.
            return false;
        }
    }
}
