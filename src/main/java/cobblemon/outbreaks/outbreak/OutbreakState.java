/*
 * Keeps the outbreak system's saved state: a tick counter, at most one active outbreak, a map from
 * pokemon UUIDs to outbreak UUIDs, a most-recent-first list of used species, and a set of pokemon
 * UUIDs awaiting cleanup. The static load method rebuilds an instance from a tag, and method_75
 * writes the same keys back; FACTORY hands both to the storage lookup done by get. Each mutator of
 * a stored field calls method_80 after the change. Bossbars live in a transient map that is never
 * written, so they are gone after a reload. ActiveOutbreak holds one outbreak's wave counters and
 * spawned set, converts itself to and from a tag, and keeps an unsaved per-wave spawn context.
 */
package cobblemon.outbreaks.outbreak;

import cobblemon.outbreaks.CobblemonOutbreaks;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_18;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_26;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_7225;

import org.jetbrains.annotations.Nullable;

/**
 * Persistent state storage for all outbreak system data.
 * Stores tick counter, active outbreak data, and pokemon-to-outbreak mappings.
 */
public class OutbreakState extends class_18 {
    /**
     * Key that get passes to the storage lookup; changing it makes get look for a different entry,
     * so data saved under the old key would no longer be found.
     */
    private static final String DATA_NAME = "cobblemon_outbreaks";

    // Stored fields
    private int ticksSinceLastOutbreak = 0;
    /**
     * Saved and loaded separately from activeOutbreak, so after a load it can be true while
     * activeOutbreak is null if the tag had no activeOutbreak compound; null-check
     * getActiveOutbreak rather than relying on this flag alone.
     */
    private boolean hasActiveOutbreak = false;
    @Nullable
    private ActiveOutbreak activeOutbreak = null;
    /**
     * Filled by registerPokemon and pruned by endOutbreak, which removes only the UUIDs in the
     * ending outbreak's spawned set.
     */
    private final Map<UUID, UUID> pokemonToOutbreakMap = new ConcurrentHashMap<>(); // Pokemon UUID -> Outbreak UUID
    /**
     * Holds the most recent species first, all lower-cased; markSpeciesUsed keeps its length
     * within the history size it is given.
     */
    private final Deque<String> recentSpecies = new ArrayDeque<>();
    /**
     * Kept across saves until clearPokemonPendingCleanup removes each id; unlike the two maps,
     * this is a plain HashSet.
     */
    private final Set<UUID> pendingCleanupPokemon = new HashSet<>();

    // Transient fields (not saved to NBT)
    private final transient Map<UUID, OutbreakBossbar> activeBossbars = new ConcurrentHashMap<>();

    public OutbreakState() {
        super();
    }

    private OutbreakState(class_2487 tag, class_7225.class_7874 registries) {
        super();
        load(tag, registries);
    }

    /**
     * Create state from NBT data (called when loading from disk)
     */
    public static OutbreakState load(class_2487 tag, class_7225.class_7874 registries) {
        // Keys are read under the same names method_75 writes, so renaming one on either side
        // breaks the round trip.
        OutbreakState state = new OutbreakState();

        // Load basic fields
        state.ticksSinceLastOutbreak = tag.method_10550("ticksSinceLastOutbreak");
        state.hasActiveOutbreak = tag.method_10577("hasActiveOutbreak");

        // Load active outbreak if present
        if (tag.method_10573("activeOutbreak", 10)) { // 10 = Compound tag type
            state.activeOutbreak = ActiveOutbreak.fromNBT(tag.method_10562("activeOutbreak"));
        }

        // Load pokemon-to-outbreak mappings
        class_2499 mapList = tag.method_10554("pokemonMap", 10); // 10 = Compound
        // Entries are read without checking that both UUID keys exist, unlike the
        // pendingCleanupPokemon loop below.
        for (int i = 0; i < mapList.size(); i++) {
            class_2487 entry = mapList.method_10602(i);
            UUID pokemonUuid = entry.method_25926("pokemon");
            UUID outbreakUuid = entry.method_25926("outbreak");
            state.pokemonToOutbreakMap.put(pokemonUuid, outbreakUuid);
        }

        class_2499 recentSpeciesList = tag.method_10554("recentSpecies", 8);
        for (int i = 0; i < recentSpeciesList.size(); i++) {
            String species = recentSpeciesList.method_10608(i);
            // Blank entries are dropped and the rest lower-cased with Locale.ROOT, the same
            // normalisation markSpeciesUsed applies, so isRecentSpecies matches loaded entries
            // too.
            if (!species.isBlank()) {
                // addLast keeps the order method_75 wrote, which was head first, so the most
                // recent species stays at the front.
                state.recentSpecies.addLast(species.toLowerCase(Locale.ROOT));
            }
        }

        class_2499 pendingCleanupList = tag.method_10554("pendingCleanupPokemon", 10);
        for (int i = 0; i < pendingCleanupList.size(); i++) {
            class_2487 entry = pendingCleanupList.method_10602(i);
            // Entries without an id are skipped rather than added.
            if (entry.method_25928("id")) {
                state.pendingCleanupPokemon.add(entry.method_25926("id"));
            }
        }

        return state;
    }

    /**
     * Writes every stored field under the keys load reads; activeBossbars and each outbreak's wave
     * spawn context are not written.
     */
    @Override
    public class_2487 method_75(class_2487 tag, class_7225.class_7874 registries) {
        // Save basic fields
        tag.method_10569("ticksSinceLastOutbreak", ticksSinceLastOutbreak);
        tag.method_10556("hasActiveOutbreak", hasActiveOutbreak);

        // Save active outbreak if present
        if (activeOutbreak != null) {
            tag.method_10566("activeOutbreak", activeOutbreak.toNBT());
        }

        // Save pokemon-to-outbreak mappings
        class_2499 mapList = new class_2499();
        for (Map.Entry<UUID, UUID> entry : pokemonToOutbreakMap.entrySet()) {
            class_2487 entryTag = new class_2487();
            entryTag.method_25927("pokemon", entry.getKey());
            entryTag.method_25927("outbreak", entry.getValue());
            mapList.add(entryTag);
        }
        tag.method_10566("pokemonMap", mapList);

        class_2499 recentSpeciesList = new class_2499();
        // Iterates head to tail, so the list is saved most recent first.
        for (String species : recentSpecies) {
            recentSpeciesList.add(class_2519.method_23256(species));
        }
        tag.method_10566("recentSpecies", recentSpeciesList);

        class_2499 pendingCleanupList = new class_2499();
        for (UUID pokemonUuid : pendingCleanupPokemon) {
            class_2487 entry = new class_2487();
            entry.method_25927("id", pokemonUuid);
            pendingCleanupList.add(entry);
        }
        tag.method_10566("pendingCleanupPokemon", pendingCleanupList);

        return tag;
    }

    /**
     * Get or create the outbreak state for a world
     */
    public static OutbreakState get(class_3218 world) {
        // The storage is reached through world.method_8503().method_30002() rather than from the
        // passed world directly, so that call chain decides which storage holds the data.
        class_26 storage = world.method_8503()
            .method_30002()
            .method_17983();

        // FACTORY supplies both the empty constructor and load for this lookup, keyed by
        // DATA_NAME.
        return storage.method_17924(
            FACTORY,
            DATA_NAME
        );
    }

    // Factory for creating instances
    public static final class_18.class_8645<OutbreakState> FACTORY = new class_18.class_8645<>(
        OutbreakState::new,
        OutbreakState::load, // Vanilla expects (tag, registries) order
        null // DataFixTypes can be null for custom data
    );

    // Tick counter methods
    public int getTicksSinceLastOutbreak() {
        return ticksSinceLastOutbreak;
    }

    /**
     * Overwrites the counter without any range check, then calls method_80.
     */
    public void setTicksSinceLastOutbreak(int ticks) {
        this.ticksSinceLastOutbreak = ticks;
        this.method_80(); // Mark dirty
    }

    /**
     * Adds one and calls method_80 on every call, so a caller running it once per tick invokes
     * method_80 every tick.
     */
    public void incrementTicks() {
        this.ticksSinceLastOutbreak++;
        this.method_80();
    }

    public void resetTickCounter() {
        this.ticksSinceLastOutbreak = 0;
        this.method_80();
    }

    // Active outbreak methods
    public boolean hasActiveOutbreak() {
        return hasActiveOutbreak;
    }

    @Nullable
    public ActiveOutbreak getActiveOutbreak() {
        return activeOutbreak;
    }

    /**
     * Replaces any current outbreak without the map and bossbar cleanup endOutbreak does, so end a
     * running outbreak first or its spawned pokemon stay mapped. Also resets
     * ticksSinceLastOutbreak to 0.
     */
    public void startOutbreak(ActiveOutbreak outbreak) {
        this.activeOutbreak = outbreak;
        this.hasActiveOutbreak = true;
        this.ticksSinceLastOutbreak = 0;
        this.method_80();
        CobblemonOutbreaks.LOGGER.info("Started outbreak: {} at {}", outbreak.getSpecies(), outbreak.getCenter());
    }

    /**
     * With no active outbreak the cleanup block is skipped, but the flags are still cleared and
     * method_80 is called.
     */
    public void endOutbreak() {
        if (this.activeOutbreak != null) {
            CobblemonOutbreaks.LOGGER.info("Ended outbreak: {}", activeOutbreak.getSpecies());

            // CRITICAL: Clean up pokemon map on every ending
            for (UUID pokemonUuid : activeOutbreak.getSpawnedPokemon()) {
                pokemonToOutbreakMap.remove(pokemonUuid);
            }

            // CRITICAL: Clean up bossbar on every ending
            removeBossbar(activeOutbreak.getOutbreakId());
        }

        // Cleared only after the cleanup, because the loop and the bossbar removal both read
        // activeOutbreak.
        this.activeOutbreak = null;
        this.hasActiveOutbreak = false;
        this.method_80();
    }

    // Pokemon mapping methods
    public void registerPokemon(UUID pokemonUuid, UUID outbreakUuid) {
        // Overwrites any earlier outbreak UUID stored for the same pokemon.
        pokemonToOutbreakMap.put(pokemonUuid, outbreakUuid);
        this.method_80();
    }

    /**
     * Calls method_80 even when the UUID was not mapped.
     */
    public void unregisterPokemon(UUID pokemonUuid) {
        pokemonToOutbreakMap.remove(pokemonUuid);
        this.method_80();
    }

    public boolean isPokemonFromOutbreak(UUID pokemonUuid) {
        return pokemonToOutbreakMap.containsKey(pokemonUuid);
    }

    // Bossbar management methods (transient field, no dirty marking needed)
    public void setBossbar(UUID outbreakId, OutbreakBossbar bossbar) {
        // Replaces any bossbar already stored under this id without calling removeAllPlayers on
        // it.
        activeBossbars.put(outbreakId, bossbar);
        // Transient field - no need to mark dirty
    }

    @Nullable
    public OutbreakBossbar getBossbar(UUID outbreakId) {
        return activeBossbars.get(outbreakId);
    }

    public void removeBossbar(UUID outbreakId) {
        // removeAllPlayers runs on the removed bossbar before it is dropped; an unknown id does
        // nothing.
        OutbreakBossbar bossbar = activeBossbars.remove(outbreakId);
        if (bossbar != null) {
            bossbar.removeAllPlayers();
        }
        // Transient field - no need to mark dirty
    }

    public boolean isRecentSpecies(String species) {
        if (species == null) {
            return false;
        }
        // Matching ignores case, because both the stored entries and the query are lower-cased
        // with Locale.ROOT.
        return recentSpecies.contains(species.toLowerCase(Locale.ROOT));
    }

    public void markSpeciesUsed(String species, int historySize) {
        if (species == null || species.isBlank()) {
            return;
        }

        // Negative history sizes count as 0, which empties the history instead of recording the
        // species.
        int configuredSize = Math.max(0, historySize);
        if (configuredSize == 0) {
            if (!recentSpecies.isEmpty()) {
                recentSpecies.clear();
                this.method_80();
            }
            return;
        }

        // Example with size 3 and history [a, b, c]: marking B removes b and pushes it to the
        // front, giving [b, a, c]; marking d then gives [d, b, a, c], trimmed from the tail to [d,
        // b, a].
        String normalized = species.toLowerCase(Locale.ROOT);
        // Removing before re-adding keeps each species in the deque at most once.
        recentSpecies.remove(normalized);
        recentSpecies.addFirst(normalized);

        while (recentSpecies.size() > configuredSize) {
            recentSpecies.removeLast();
        }

        this.method_80();
    }

    @Nullable
    public UUID getOutbreakIdForPokemon(UUID pokemonUuid) {
        return pokemonToOutbreakMap.get(pokemonUuid);
    }

    public void markPokemonPendingCleanup(Collection<UUID> pokemonIds) {
        if (pokemonIds == null || pokemonIds.isEmpty()) {
            return;
        }

        // addAll reports whether the set changed, so marking ids that are already pending does not
        // call method_80.
        if (pendingCleanupPokemon.addAll(pokemonIds)) {
            this.method_80();
        }
    }

    public boolean isPokemonPendingCleanup(UUID pokemonUuid) {
        return pendingCleanupPokemon.contains(pokemonUuid);
    }

    public void clearPokemonPendingCleanup(UUID pokemonUuid) {
        // method_80 is called only when the id was actually pending.
        if (pendingCleanupPokemon.remove(pokemonUuid)) {
            this.method_80();
        }
    }

    /**
     * Inner class representing an active outbreak event
     */
    public static class ActiveOutbreak {
        private final UUID outbreakId;
        private final String species;
        private final class_2338 center;
        private final class_2960 dimensionId;
        private final OutbreakSpawnEnvironment spawnEnvironment;
        /**
         * Wall-clock milliseconds from System.currentTimeMillis at creation, carried through saves
         * unchanged.
         */
        private final long startTime;
        private int currentWave;
        private int totalDefeated;
        private int totalCaptured;
        private int remainingInWave;
        private int waveClearTarget;
        /**
         * getSpawnedPokemon returns this live set, and endOutbreak iterates it to unmap pokemon.
         */
        private final Set<UUID> spawnedPokemon; // All pokemon spawned in this outbreak
        private int ticksActive;
        /**
         * True only for instances built by fromNBT.
         */
        private final boolean resumedFromSave;
        /**
         * These three fields are not written by toNBT, so after a load the context is empty until
         * setWaveSpawnContext runs; waveSpawnContextWave records which wave the two lists belong
         * to.
         */
        private transient int waveSpawnContextWave = 0;
        private transient List<OutbreakSpawnResolver.SpawnCandidate> waveSpawnCandidates = List.of();
        private transient List<String> waveWaterSpawnablePositionTypes = List.of();

        /**
         * Draws a random outbreak id and starts all counters at 0, with resumedFromSave false.
         */
        public ActiveOutbreak(String species, class_2338 center, class_2960 dimensionId, OutbreakSpawnEnvironment spawnEnvironment) {
            this.outbreakId = UUID.randomUUID();
            this.species = species;
            this.center = center;
            this.dimensionId = dimensionId;
            this.spawnEnvironment = spawnEnvironment;
            this.startTime = System.currentTimeMillis();
            this.currentWave = 0;
            this.totalDefeated = 0;
            this.totalCaptured = 0;
            this.remainingInWave = 0;
            this.waveClearTarget = 0;
            this.spawnedPokemon = new HashSet<>();
            this.ticksActive = 0;
            this.resumedFromSave = false;
        }

        /**
         * Called only by fromNBT; the spawned set is stored as given, not copied.
         */
        private ActiveOutbreak(UUID outbreakId, String species, class_2338 center, class_2960 dimensionId, OutbreakSpawnEnvironment spawnEnvironment, long startTime, int currentWave, int totalDefeated, int totalCaptured, int remainingInWave, int waveClearTarget, Set<UUID> spawnedPokemon, int ticksActive, boolean resumedFromSave) {
            this.outbreakId = outbreakId;
            this.species = species;
            this.center = center;
            this.dimensionId = dimensionId;
            this.spawnEnvironment = spawnEnvironment;
            this.startTime = startTime;
            this.currentWave = currentWave;
            this.totalDefeated = totalDefeated;
            this.totalCaptured = totalCaptured;
            this.remainingInWave = remainingInWave;
            this.waveClearTarget = waveClearTarget;
            this.spawnedPokemon = spawnedPokemon;
            this.ticksActive = ticksActive;
            this.resumedFromSave = resumedFromSave;
        }

        /**
         * Writes every non-transient field; coordinates are written with method_10544 and read
         * back with method_10537, then cast to int.
         */
        public class_2487 toNBT() {
            class_2487 tag = new class_2487();
            tag.method_25927("outbreakId", outbreakId);
            tag.method_10582("species", species);
            tag.method_10544("centerX", center.method_10263());
            tag.method_10544("centerY", center.method_10264());
            tag.method_10544("centerZ", center.method_10260());
            tag.method_10582("dimensionId", dimensionId.toString());
            tag.method_10582("spawnEnvironment", spawnEnvironment.name());
            tag.method_10544("startTime", startTime);
            tag.method_10569("currentWave", currentWave);
            tag.method_10569("totalDefeated", totalDefeated);
            tag.method_10569("totalCaptured", totalCaptured);
            tag.method_10569("remainingInWave", remainingInWave);
            tag.method_10569("waveClearTarget", waveClearTarget);
            tag.method_10569("ticksActive", ticksActive);

            // Save spawned pokemon set
            class_2499 pokemonList = new class_2499();
            for (UUID pokemonUuid : spawnedPokemon) {
                class_2487 pokemonTag = new class_2487();
                pokemonTag.method_25927("id", pokemonUuid);
                pokemonList.add(pokemonTag);
            }
            tag.method_10566("spawnedPokemon", pokemonList);

            return tag;
        }

        public static ActiveOutbreak fromNBT(class_2487 tag) {
            UUID outbreakId = tag.method_25926("outbreakId");
            String species = tag.method_10558("species");
            class_2338 center = new class_2338(
                (int) tag.method_10537("centerX"),
                (int) tag.method_10537("centerY"),
                (int) tag.method_10537("centerZ")
            );
            // If dimensionId is absent or of another tag type, the id from class_1937.field_25179
            // is used instead, so such tags still load.
            class_2960 dimensionId = tag.method_10573("dimensionId", 8)
                ? class_2960.method_60654(tag.method_10558("dimensionId"))
                : class_1937.field_25179.method_29177();
            OutbreakSpawnEnvironment spawnEnvironment = OutbreakSpawnEnvironment.fromName(tag.method_10558("spawnEnvironment"));
            long startTime = tag.method_10537("startTime");
            int currentWave = tag.method_10550("currentWave");
            int totalDefeated = tag.method_10550("totalDefeated");
            int totalCaptured = tag.method_10550("totalCaptured");
            int remainingInWave = tag.method_10550("remainingInWave");
            int waveClearTarget = tag.method_10550("waveClearTarget");
            int ticksActive = tag.method_10550("ticksActive");

            // Load spawned pokemon set
            Set<UUID> spawnedPokemon = new HashSet<>();
            // Entries are added without an id check, unlike pendingCleanupPokemon in the outer
            // load.
            class_2499 pokemonList = tag.method_10554("spawnedPokemon", 10);
            for (int i = 0; i < pokemonList.size(); i++) {
                class_2487 pokemonTag = pokemonList.method_10602(i);
                spawnedPokemon.add(pokemonTag.method_25926("id"));
            }

            // The final true marks this instance as resumed from a save.
            return new ActiveOutbreak(
                outbreakId,
                species,
                center,
                dimensionId,
                spawnEnvironment,
                startTime,
                currentWave,
                totalDefeated,
                totalCaptured,
                remainingInWave,
                waveClearTarget,
                spawnedPokemon,
                ticksActive,
                true
            );
        }

        // Getters
        public UUID getOutbreakId() { return outbreakId; }
        public String getSpecies() { return species; }
        public class_2338 getCenter() { return center; }
        public class_2960 getDimensionId() { return dimensionId; }
        public OutbreakSpawnEnvironment getSpawnEnvironment() { return spawnEnvironment; }
        public long getStartTime() { return startTime; }
        public int getCurrentWave() { return currentWave; }
        public int getTotalDefeated() { return totalDefeated; }
        public int getTotalCaptured() { return totalCaptured; }
        /**
         * Sum of defeated and captured; for example, 7 defeated and 3 captured give 10.
         */
        public int getTotalEncountered() { return totalDefeated + totalCaptured; }
        public int getRemainingInWave() { return remainingInWave; }
        public int getWaveClearTarget() { return waveClearTarget; }
        public Set<UUID> getSpawnedPokemon() { return spawnedPokemon; }
        public int getTicksActive() { return ticksActive; }
        public boolean isResumedFromSave() { return resumedFromSave; }

        /**
         * The cached candidates come back only while currentWave equals the wave they were set
         * for; after incrementWave they read as empty until setWaveSpawnContext is called again.
         * At wave 0 with no context both values are 0, so the empty default list is returned.
         */
        public List<OutbreakSpawnResolver.SpawnCandidate> getWaveSpawnCandidates() {
            return currentWave == waveSpawnContextWave ? waveSpawnCandidates : List.of();
        }

        public List<String> getWaveWaterSpawnablePositionTypes() {
            return currentWave == waveSpawnContextWave ? waveWaterSpawnablePositionTypes : List.of();
        }

        // Mutation methods
        public void incrementWave() { this.currentWave++; }
        public void incrementDefeated() { this.totalDefeated++; }
        public void incrementCaptured() { this.totalCaptured++; }
        public void setRemainingInWave(int count) { this.remainingInWave = count; }
        public void setWaveClearTarget(int count) { this.waveClearTarget = count; }
        /**
         * No lower bound is applied, so decrementing at 0 gives -1.
         */
        public void decrementRemainingInWave() { this.remainingInWave--; }
        public void addSpawnedPokemon(UUID pokemonUuid) { this.spawnedPokemon.add(pokemonUuid); }
        public void removeSpawnedPokemon(UUID pokemonUuid) { this.spawnedPokemon.remove(pokemonUuid); }
        public void incrementTicksActive() { this.ticksActive++; }

        public void setWaveSpawnContext(int wave, List<OutbreakSpawnResolver.SpawnCandidate> candidates, List<String> waterSpawnablePositionTypes) {
            this.waveSpawnContextWave = wave;
            // List.copyOf stores unmodifiable snapshots, so later changes to the caller's lists
            // are not seen; it throws NullPointerException for a null list or a null element.
            this.waveSpawnCandidates = List.copyOf(candidates);
            this.waveWaterSpawnablePositionTypes = List.copyOf(waterSpawnablePositionTypes);
        }
    }
}
