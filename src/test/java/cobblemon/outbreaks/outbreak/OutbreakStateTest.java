/*
 * Exercises OutbreakState on its own, with no server started. Saving to NBT and loading back must
 * keep the timer, the active outbreak with all its counters, the Pokémon it tracks, pending
 * cleanups and the recent-species list in its order. The second test steps the recent-species
 * window by hand. A repeated name moves to the front instead of taking a new slot, the oldest name
 * drops first, and a window of zero or less clears the list.
 */
package cobblemon.outbreaks.outbreak;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2960;

import org.junit.jupiter.api.Test;

class OutbreakStateTest {

    @Test
    void saveAndLoadKeepsTimerOutbreakTrackingRecentSpeciesAndPendingCleanup() {
        OutbreakState state = new OutbreakState();
        OutbreakState.ActiveOutbreak outbreak = new OutbreakState.ActiveOutbreak(
            "psyduck", new class_2338(96, 63, -5), class_2960.method_60654("minecraft:the_nether"), OutbreakSpawnEnvironment.WATER);
        state.startOutbreak(outbreak);
        state.setTicksSinceLastOutbreak(123);
        UUID tracked = UUID.randomUUID();
        UUID other = UUID.randomUUID();
        UUID pending = UUID.randomUUID();
        outbreak.addSpawnedPokemon(tracked);
        outbreak.addSpawnedPokemon(other);
        // Only tracked is registered as belonging to the outbreak, while other is only in the
        // spawned set; the asserts keep the two apart.
        state.registerPokemon(tracked, outbreak.getOutbreakId());
        outbreak.incrementWave();
        outbreak.incrementWave();
        outbreak.incrementDefeated();
        outbreak.incrementDefeated();
        outbreak.incrementCaptured();
        outbreak.setRemainingInWave(3);
        outbreak.setWaveClearTarget(7);
        for (int i = 0; i < 5; i++) {
            outbreak.incrementTicksActive();
        }
        // Window 3 with two names, where Pidgey is the older. It still matches the query "PIDGEY"
        // after the load.
        state.markSpeciesUsed("Pidgey", 3);
        state.markSpeciesUsed("rattata", 3);
        state.markPokemonPendingCleanup(List.of(pending));

        // The state is written to a new compound and read back in one step, with null as the
        // second argument of each call.
        OutbreakState loaded = OutbreakState.load(state.method_75(new class_2487(), null), null);

        assertEquals(123, loaded.getTicksSinceLastOutbreak());
        assertTrue(loaded.hasActiveOutbreak());
        OutbreakState.ActiveOutbreak resumed = loaded.getActiveOutbreak();
        assertNotNull(resumed);
        assertEquals(outbreak.getOutbreakId(), resumed.getOutbreakId());
        assertEquals("psyduck", resumed.getSpecies());
        assertEquals(new class_2338(96, 63, -5), resumed.getCenter());
        assertEquals(class_2960.method_60654("minecraft:the_nether"), resumed.getDimensionId());
        assertEquals(OutbreakSpawnEnvironment.WATER, resumed.getSpawnEnvironment());
        assertEquals(outbreak.getStartTime(), resumed.getStartTime());
        assertEquals(2, resumed.getCurrentWave());
        assertEquals(2, resumed.getTotalDefeated());
        assertEquals(1, resumed.getTotalCaptured());
        assertEquals(3, resumed.getRemainingInWave());
        assertEquals(7, resumed.getWaveClearTarget());
        assertEquals(5, resumed.getTicksActive());
        assertEquals(Set.of(tracked, other), resumed.getSpawnedPokemon());
        assertFalse(outbreak.isResumedFromSave());
        // Only the loaded copy is marked as resumed, and the original object is left unchanged.
        assertTrue(resumed.isResumedFromSave());
        assertEquals(outbreak.getOutbreakId(), loaded.getOutbreakIdForPokemon(tracked));
        assertFalse(loaded.isPokemonFromOutbreak(other));
        assertTrue(loaded.isPokemonPendingCleanup(pending));
        // Pending cleanup is kept apart from tracking, so tracked is not pending.
        assertFalse(loaded.isPokemonPendingCleanup(tracked));

        // The order survives: a new species pushes out the oldest one (pidgey), not rattata.
        assertTrue(loaded.isRecentSpecies("PIDGEY"));
        // Window 2 after pidgey and rattata: caterpie joins and the oldest, pidgey, leaves.
        loaded.markSpeciesUsed("caterpie", 2);
        assertTrue(loaded.isRecentSpecies("rattata"));
        assertTrue(loaded.isRecentSpecies("caterpie"));
        assertFalse(loaded.isRecentSpecies("pidgey"));
    }

    @Test
    void markSpeciesUsedKeepsTheNewestWithinTheWindow() {
        OutbreakState state = new OutbreakState();
        for (String species : List.of("a", "b", "c", "B", "d")) {
            // Window 4, and "B" matches b regardless of case, so the list ends as d, b, c, a from
            // newest to oldest.
            state.markSpeciesUsed(species, 4);
        }
        // The repeat took no second slot: all four still fit.
        for (String species : List.of("a", "b", "c", "d")) {
            assertTrue(state.isRecentSpecies(species), species);
        }
        // Each new one drops the oldest: a, then c (b moved to the front when repeated).
        state.markSpeciesUsed("e", 4);
        assertFalse(state.isRecentSpecies("a"));
        state.markSpeciesUsed("f", 4);
        assertFalse(state.isRecentSpecies("c"));
        assertTrue(state.isRecentSpecies("b"));

        // A smaller window trims the oldest.
        state.markSpeciesUsed("g", 2);
        assertTrue(state.isRecentSpecies("g"));
        assertTrue(state.isRecentSpecies("f"));
        assertFalse(state.isRecentSpecies("e"));

        // Blank names are ignored; a window of 0 or less clears the history.
        state.markSpeciesUsed(" ", 2);
        state.markSpeciesUsed(null, 2);
        assertTrue(state.isRecentSpecies("g"));
        // A window of 0 clears the list without adding h, and -1 does the same after i became the
        // only entry.
        state.markSpeciesUsed("h", 0);
        assertFalse(state.isRecentSpecies("g"));
        assertFalse(state.isRecentSpecies("h"));
        state.markSpeciesUsed("i", 1);
        state.markSpeciesUsed("j", -1);
        assertFalse(state.isRecentSpecies("i"));
        assertFalse(state.isRecentSpecies("j"));
    }
}
