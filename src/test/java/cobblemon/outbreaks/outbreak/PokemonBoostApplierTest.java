/*
 * Checks that Pokémon spawned by an outbreak get the boosts from the pokemon_boosts settings: a
 * guaranteed number of perfect IVs for each wave, a floor for the other IVs, the hidden ability,
 * and egg moves in free move slots. The helpers build the config JSON, collect the live spawned
 * Pokémon, count the stats at 31 and list move names. One test drives a TestServer through a fixed
 * sequence of commands. It starts rattata and clears wave 1 to reach wave 2, then starts psyduck
 * and caterpie, then reloads a config that allows three egg moves.
 */
package cobblemon.outbreaks.outbreak;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cobblemon.outbreaks.TestServer;

import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class PokemonBoostApplierTest {
    /**
     * These are rattata's egg moves in the test data. The checks test membership because which egg
     * move is drawn is random.
     */
    private static final Set<String> RATTATA_EGG_MOVES = Set.of("reversal", "uproar", "bite");

    /**
     * Two waves of exactly four spawns each. The entry [1, 6] asks for at least one perfect IV in
     * wave 1 and six in wave 2. Chances of 1.0 make the hidden ability and egg moves certain, so
     * only the egg move cap varies.
     */
    private static String config(int maxEggMoves) {
        return "{\"spawning\": {\"waves\": 2, \"pokemon_per_wave_min\": 4, \"pokemon_per_wave_max\": 4, \"spawn_radius\": 8},"
            + " \"pokemon_boosts\": {\"guaranteed_perfect_ivs_per_wave\": [1, 6], \"min_iv_value\": 20,"
            + " \"hidden_ability_chance\": 1.0, \"egg_move_chance\": 1.0, \"max_egg_moves\": " + maxEggMoves + "}}";
    }

    private static List<Pokemon> alive(TestServer server) {
        // Removed entities are skipped so that defeated Pokémon from an earlier wave are not
        // counted.
        return server.pokemon().stream().filter(entity -> !entity.isRemoved()).map(PokemonEntity::getPokemon).toList();
    }

    private static long perfectIvs(Pokemon pokemon) {
        // Counts stats whose IV is exactly 31. With min_iv_value 20, every other stat must fall in
        // 20..30.
        return Set.of(Stats.values()).stream().filter(stat -> pokemon.getIvs().getOrDefault(stat) == 31).count();
    }

    private static List<String> moves(Pokemon pokemon) {
        List<String> names = new ArrayList<>();
        for (Move move : pokemon.getMoveSet()) {
            names.add(move.getName());
        }
        return names;
    }

    @Test
    void spawnedPokemonGetWaveIvsHiddenAbilityAndEggMoves() {
        TestServer server = TestServer.withConfig(config(1));
        server.run("/outbreak start rattata");
        List<Pokemon> wave1 = alive(server);
        assertEquals(4, wave1.size());
        for (Pokemon pokemon : wave1) {
            assertTrue(perfectIvs(pokemon) >= 1);
            for (Stats stat : Stats.values()) {
                assertTrue(pokemon.getIvs().getOrDefault(stat) >= 20, stat + " " + pokemon.getIvs().getOrDefault(stat));
            }
            assertEquals("hustle", pokemon.getAbility().getName());
            // Two free slots, but at most one egg move.
            List<String> moves = moves(pokemon);
            // The two level-up moves stay first, and the egg move goes after them in the third
            // slot.
            assertEquals(List.of("tackle", "tailwhip"), moves.subList(0, 2));
            assertEquals(3, moves.size());
            assertTrue(RATTATA_EGG_MOVES.contains(moves.get(2)), moves.toString());
        }
        // At least one spawn below six shows that the first entry acts as a minimum rather than
        // filling every stat. All four spawns reaching six by chance is very unlikely.
        assertTrue(wave1.stream().anyMatch(pokemon -> perfectIvs(pokemon) < 6));

        // Wave 2 takes the second entry: all six perfect.
        for (int i = 0; i < 4; i++) {
            server.run("/defeat");
        }
        // The ticks give the outbreak time to see the cleared wave and spawn wave 2.
        server.ticks(20);
        assertEquals(2, server.outbreak().getCurrentWave());
        assertEquals(4, alive(server).size());
        for (Pokemon pokemon : alive(server)) {
            assertEquals(6, perfectIvs(pokemon));
        }

        // Psyduck's four moves fill its move set: it stays as spawned.
        server.run("/outbreak start psyduck 96 63 0");
        for (Pokemon pokemon : alive(server)) {
            assertEquals("swiftswim", pokemon.getAbility().getName());
            assertEquals(List.of("watergun", "tailwhip", "confusion", "scratch"), moves(pokemon));
        }
        // Caterpie has no hidden ability and no egg moves: both stay as they were.
        server.run("/outbreak start caterpie");
        for (Pokemon pokemon : alive(server)) {
            assertEquals("shielddust", pokemon.getAbility().getName());
            assertEquals(List.of("tackle", "stringshot", "bugbite"), moves(pokemon));
        }

        // Up to three egg moves: distinct ones, as many as the two free slots take.
        TestServer.writeFile(TestServer.CONFIG, config(3));
        // Reload picks up the config written just before, without a new server.
        server.run("/outbreak reload");
        // Five rounds of random draws give the two-egg-move case chances to appear.
        for (int round = 0; round < 5; round++) {
            server.run("/outbreak start rattata");
            for (Pokemon pokemon : alive(server)) {
                List<String> moves = moves(pokemon);
                // Two level-up moves plus one or two egg moves. The cap of 3 is cut to 2 by the
                // free slots.
                assertTrue(moves.size() >= 3 && moves.size() <= 4, moves.toString());
                assertEquals(moves.size(), new HashSet<>(moves).size(), moves.toString());
                assertTrue(RATTATA_EGG_MOVES.containsAll(moves.subList(2, moves.size())), moves.toString());
            }
        }
    }
}
