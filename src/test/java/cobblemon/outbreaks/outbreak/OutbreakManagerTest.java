/*
 * Runs outbreaks of Pidgey on a test server to check how waves are handled. It covers how a wave's
 * size is drawn, and how max_active_outbreak_pokemon splits a wave into live Pokémon and a queue.
 * It also covers when the next wave starts, the retry of a wave that spawned nothing, the glow
 * teams, and the biome check on automatic starts. Each test acts through commands and ticks, then
 * reads the active outbreak's counters and the entities left in the overworld.
 */
package cobblemon.outbreaks.outbreak;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cobblemon.outbreaks.TestServer;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_124;
import net.minecraft.class_268;

import org.junit.jupiter.api.Test;

class OutbreakManagerTest {

    /** Settings for quick waves of pidgey around the player. */
    private static String waves(int min, int max, int cap, boolean respawn) {
        // Builds only the spawning section, without braces, so a caller wraps it in "{...}" and
        // may add other sections after a comma. waves is always 2 and spawn_radius is always 8.
        return "\"spawning\": {\"waves\": 2, \"pokemon_per_wave_min\": " + min + ", \"pokemon_per_wave_max\": " + max
            + ", \"max_active_outbreak_pokemon\": " + cap + ", \"respawn_on_defeat\": " + respawn + ", \"spawn_radius\": 8}";
    }

    private static List<PokemonEntity> alive(TestServer server) {
        // server.pokemon() also returns removed entities, so this keeps only the ones not yet
        // removed.
        return server.pokemon().stream().filter(entity -> !entity.isRemoved()).toList();
    }

    private static void defeat(TestServer server, int count) {
        for (int i = 0; i < count; i++) {
            server.run("/defeat");
        }
    }

    private static class_268 team(TestServer server, PokemonEntity entity) {
        // Returns null when the entity is in no team, which the tests assert after a stop or with
        // the glow turned off.
        return server.server.getScoreboard().method_1164(entity.method_5820());
    }

    @Test
    void waveSizeIsDrawnBetweenMinAndMax() {
        TestServer server = TestServer.withConfig("{" + waves(3, 5, 10, true) + "}");
        Set<Integer> sizes = new HashSet<>();
        // Since the cap of 10 is above 5, each start spawns its whole wave at once. With an even
        // draw, 50 starts miss one of the three sizes with odds of about 3·(2/3)^50, near 5 in a
        // billion.
        for (int i = 0; i < 50; i++) {
            server.run("/outbreak start pidgey");
            assertEquals(server.outbreak().getWaveClearTarget(), server.outbreak().getSpawnedPokemon().size());
            sizes.add(server.outbreak().getWaveClearTarget());
        }
        assertEquals(Set.of(3, 4, 5), sizes);
    }

    @Test
    void activeCapHoldsTheRestQueuedForRespawnsAndAClearStartsTheNextWave() {
        TestServer server = TestServer.withConfig("{" + waves(6, 6, 4, true) + "}");
        server.run("/outbreak start pidgey");
        OutbreakState.ActiveOutbreak outbreak = server.outbreak();
        assertEquals(1, outbreak.getCurrentWave());
        // Six to spawn under a cap of 4 leaves 4 alive and 2 queued, and the wave still needs all
        // 6 to clear.
        assertEquals(4, alive(server).size());
        assertEquals(2, outbreak.getRemainingInWave());
        assertEquals(6, outbreak.getWaveClearTarget());

        // A defeat lets one queued Pokémon in at once, never above the cap.
        defeat(server, 1);
        // A queued one replaces the defeated one at once, so 4 stay alive with 1 left in the
        // queue. Forty ticks later, nothing beyond the cap has been added.
        assertEquals(4, alive(server).size());
        assertEquals(1, outbreak.getRemainingInWave());
        server.ticks(40);
        assertEquals(4, alive(server).size());
        // One that vanished is refilled from the queue on the once-a-second pass.
        alive(server).get(0).method_31472();
        server.ticks(20);
        // The last queued one filled the gap, so the queue is now empty.
        assertEquals(4, alive(server).size());
        assertEquals(0, outbreak.getRemainingInWave());
        defeat(server, 4);
        // Defeats total 1 + 4 = 5. The sixth Pokémon left without a defeat, yet with none alive
        // and none queued the wave counts as cleared.
        assertEquals(5, outbreak.getTotalDefeated());
        assertEquals(0, alive(server).size());

        // Cleared: the next wave starts within a second.
        server.ticks(20);
        // Wave 2 starts over with 4 alive and 2 queued, and the spawned set holds only this wave's
        // 4.
        assertEquals(2, outbreak.getCurrentWave());
        assertEquals(4, alive(server).size());
        assertEquals(4, outbreak.getSpawnedPokemon().size());
        assertEquals(2, outbreak.getRemainingInWave());
    }

    @Test
    void withoutRespawnOnDefeatTheWaveIsOnlyWhatFitsUnderTheCap() {
        TestServer server = TestServer.withConfig("{" + waves(6, 6, 4, false) + "}");
        server.run("/outbreak start pidgey");
        // Without respawns nothing is queued, and the clear target is min(6, 4) = 4.
        assertEquals(4, server.outbreak().getWaveClearTarget());
        assertEquals(0, server.outbreak().getRemainingInWave());
        defeat(server, 1);
        server.ticks(40);
        // The defeated one is not replaced and leaves the spawned set. With 3 still alive, the
        // outbreak stays on wave 1.
        assertEquals(3, alive(server).size());
        assertEquals(3, server.outbreak().getSpawnedPokemon().size());
        assertEquals(1, server.outbreak().getCurrentWave());
    }

    @Test
    void waveThatSpawnsNothingIsRetried() {
        // Nothing can stand between y 70 and 80 on this flat world.
        TestServer server = TestServer.withConfig("{" + waves(3, 3, 10, true) + ", \"location\": {\"min_y\": 70, \"max_y\": 80}}");
        server.run("/outbreak start pidgey").ticks(60);
        // The outbreak stays active at wave 0 with no entities instead of ending, so a later pass
        // can still spawn the wave.
        assertTrue(server.state().hasActiveOutbreak());
        assertEquals(0, server.outbreak().getCurrentWave());
        assertTrue(server.pokemon().isEmpty());

        TestServer.writeFile(TestServer.CONFIG, "{" + waves(3, 3, 10, true) + "}");
        // After the reload lifts the Y range, a pass within 20 ticks spawns wave 1 in full.
        server.run("/outbreak reload").ticks(20);
        assertEquals(1, server.outbreak().getCurrentWave());
        assertEquals(3, alive(server).size());
    }

    @Test
    void outbreakPokemonGlowInTheTeamOfTheirShininess() {
        // A rate of 1 in 2^31: never shiny in practice.
        TestServer server = TestServer.withConfig("{" + waves(3, 3, 10, true) + ", \"shiny\": {\"base_rate\": 2147483647, \"min_rate\": 2147483647}}");
        server.run("/outbreak start pidgey");
        List<PokemonEntity> plain = alive(server);
        assertEquals(3, plain.size());
        for (PokemonEntity entity : plain) {
            assertFalse(entity.getPokemon().getShiny());
            assertTrue(entity.hasGlowingTag());
            // Non-shiny outbreak Pokémon join the team outbreak_glow_white, whose team color gives
            // the glow its color, and they carry the name "Outbreak Pidgey".
            assertEquals("outbreak_glow_white", team(server, entity).method_1197());
            assertEquals(class_124.field_1068, team(server, entity).method_1202());
            assertEquals("Outbreak Pidgey", entity.getCustomName().getString());
        }
        server.run("/outbreak stop");
        for (PokemonEntity entity : plain) {
            assertTrue(entity.isRemoved());
            // Stopping the outbreak removes its entities and takes them out of their team.
            assertNull(team(server, entity));
        }

        TestServer.writeFile(TestServer.CONFIG, "{" + waves(3, 3, 10, true) + ", \"shiny\": {\"base_rate\": 1, \"min_rate\": 1}}");
        // The reload runs before the start, so the new rates apply to this outbreak.
        server.run("/outbreak reload").run("/outbreak start pidgey");
        assertEquals(3, alive(server).size());
        for (PokemonEntity entity : alive(server)) {
            assertTrue(entity.getPokemon().getShiny());
            assertTrue(entity.hasGlowingTag());
            // A rate of 1 makes every Pokémon shiny, and shiny ones use the gold team instead.
            assertEquals("outbreak_glow_gold", team(server, entity).method_1197());
            assertEquals(class_124.field_1065, team(server, entity).method_1202());
        }

        TestServer.writeFile(TestServer.CONFIG, "{" + waves(3, 3, 10, true) + ", \"display\": {\"show_outbreak_glow\": false}}");
        server.run("/outbreak reload").run("/outbreak start pidgey").ticks(20);
        // This start runs while the shiny outbreak is still active, and afterwards only the new
        // wave's 3 are alive.
        assertEquals(3, alive(server).size());
        for (PokemonEntity entity : alive(server)) {
            assertFalse(entity.hasGlowingTag());
            assertNull(team(server, entity));
        }
    }

    @Test
    void automaticStartHappensOnlyInAnAllowedBiome() {
        String settings = "{" + waves(2, 2, 10, true) + ", \"timer\": {\"interval_ticks\": 20},"
            + " \"biome_filters\": {\"mode\": \"whitelist\", \"biome_tags\": [\"minecraft:is_river\"]},"
            + " \"location\": {\"selection_mode\": \"fixed_locations\", \"fixed_x\": ";
        // With an interval of 20 ticks, the timer fires within the 20 ticks run here. The point x
        // 96, z 0 is where the resolver test finds water at y 63.
        TestServer server = TestServer.withConfig(settings + "96, \"fixed_z\": 0}}").ticks(20);
        OutbreakState.ActiveOutbreak outbreak = server.outbreak();
        assertNotNull(outbreak);
        // Only magikarp or psyduck may be drawn at this spot. The message argument shows which
        // species was drawn if the check fails.
        assertTrue(Set.of("magikarp", "psyduck").contains(outbreak.getSpecies()), outbreak.getSpecies());
        assertEquals(63, outbreak.getCenter().method_10264());
        assertEquals(OutbreakSpawnEnvironment.WATER, outbreak.getSpawnEnvironment());

        // On the plains no spot passes: no outbreak, and the timer starts over.
        server = TestServer.withConfig(settings + "0, \"fixed_z\": 0}}").ticks(20);
        assertFalse(server.state().hasActiveOutbreak());
        // A failed automatic start still resets ticksSinceLastOutbreak to 0, so the next try waits
        // a full interval.
        assertEquals(0, server.state().getTicksSinceLastOutbreak());
    }
}
