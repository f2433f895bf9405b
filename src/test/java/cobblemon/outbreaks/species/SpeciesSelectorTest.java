/*
 * Checks SpeciesSelector in several ways: blacklist reasons for species names, biome filter modes
 * as seen in the chat reply of /outbreak start, and the selection modes. The selection modes
 * covered are local biome spawns with or without rarity weights, random_any, datapack entries, and
 * recent-species damping. The helpers build a server from species settings and call selectSpecies
 * many times at one spot, passing the level's first player or null. Another helper finds the
 * nether. The spots are the plains at x 0 and the lake at x 96, where magikarp and psyduck spawn.
 */
package cobblemon.outbreaks.species;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cobblemon.outbreaks.TestServer;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

class SpeciesSelectorTest {
    private static final class_2338 PLAINS = new class_2338(0, 63, 0);
    private static final class_2338 LAKE = new class_2338(96, 63, 0);
    /**
     * This is the reply when no species fits the spot.
     */
    private static final String NO_SPECIES = "Failed to select species for this location.";

    /** A server with the species settings given; a small spawn radius keeps each pick's probe quick. */
    private static TestServer withSpecies(String species) {
        return TestServer.withConfig("{\"spawning\": {\"spawn_radius\": 8}, \"species\": {" + species + "}}");
    }

    private static List<String> draws(class_3218 level, class_2338 pos, int count) {
        // Passes null when no player is in the level, as in the nether.
        class_3222 player = level.method_18456().isEmpty() ? null : level.method_18456().get(0);
        List<String> picked = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            picked.add(SpeciesSelector.selectSpecies(level, pos, player));
        }
        return picked;
    }

    private static Set<String> distinct(class_3218 level, class_2338 pos, int count) {
        return new HashSet<>(draws(level, pos, count));
    }

    private static class_3218 nether(TestServer server) {
        for (class_3218 level : server.server.method_3738()) {
            if (level.method_27983() == class_1937.field_25180) {
                return level;
            }
        }
        throw new IllegalStateException("No nether");
    }

    /** What `/outbreak start` answers at the player's spot on the plains and then at the lake. */
    private static List<String> startOnPlainsAndAtLake(String filters) {
        TestServer server = TestServer.withConfig("{\"biome_filters\": " + filters + "}");
        String plains = server.run("/outbreak start").lastChat();
        // The lake answer names magikarp or psyduck at random, so both become X to compare against
        // one fixed string. The reply shows y 64, the teleport height.
        String lake = server.run("/tp 96 64 0").run("/outbreak start").lastChat();
        return List.of(plains, lake.replaceAll("magikarp|psyduck", "X"));
    }

    @Test
    void blacklistReasonsCoverLabelsLegacyNamesAndNameParts() {
        // Both reasons appear together, and the mixed case still matches.
        assertEquals(List.of("label:legendary", "legacy_blacklist"), SpeciesSelector.getBlacklistReasons("MewTwo"));
        // The namespaced id still matches the label, but not the legacy name list.
        assertEquals(List.of("label:legendary"), SpeciesSelector.getBlacklistReasons("cobblemon:mewtwo"));
        assertEquals(List.of("legacy_blacklist"), SpeciesSelector.getBlacklistReasons("rayquaza"));
        // Name parts match regardless of case.
        assertEquals(List.of("name_contains:ultra"), SpeciesSelector.getBlacklistReasons("UltraPidgey"));
        assertEquals(List.of("name_contains:paradox"), SpeciesSelector.getBlacklistReasons("paradox-rattata"));
        assertEquals(List.of("missing_species_name"), SpeciesSelector.getBlacklistReasons(" "));
        // Blank and null names give the same reason.
        assertEquals(List.of("missing_species_name"), SpeciesSelector.getBlacklistReasons(null));
        assertEquals(List.of(), SpeciesSelector.getBlacklistReasons("pidgey"));
        assertTrue(SpeciesSelector.isBlacklisted("mewtwo"));
        assertTrue(SpeciesSelector.isBlacklisted(""));
        assertFalse(SpeciesSelector.isBlacklisted("Psyduck"));
    }

    @Test
    void biomeFilterModesDecideWhereSpeciesAreFound() {
        String started = "Started X outbreak at 96, 64, 0";
        // Whitelisting the river biome by id or by tag, or blacklisting plains, each rejects the
        // plains and accepts the lake.
        assertEquals(List.of(NO_SPECIES, started),
            startOnPlainsAndAtLake("{\"mode\": \"whitelist\", \"biome_ids\": [\"minecraft:river\"]}"));
        assertEquals(List.of(NO_SPECIES, started),
            startOnPlainsAndAtLake("{\"mode\": \"whitelist\", \"biome_tags\": [\"minecraft:is_river\"]}"));
        assertEquals(List.of(NO_SPECIES, started),
            startOnPlainsAndAtLake("{\"mode\": \"blacklist\", \"biome_ids\": [\"minecraft:plains\"]}"));
        // Blacklisted tags reject a biome even in mode all.
        List<String> all = startOnPlainsAndAtLake("{\"mode\": \"all\", \"blacklist_tags\": [\"minecraft:is_river\"]}");
        // Mode all still accepts the plains, and any of its three local species may be picked.
        assertTrue(all.get(0).matches("Started (pidgey|rattata|caterpie) outbreak at 0, 64, 0"), all.get(0));
        assertEquals(NO_SPECIES, all.get(1));
    }

    @Test
    void biomeSpawnsModeOffersOnlyTheLocalSpawnsWeightedByRarity() {
        TestServer server = withSpecies("\"use_spawn_rarity_weights\": false");
        // Without weights, each of the three plains species has about a third of 200 draws.
        List<String> even = draws(server.overworld(), PLAINS, 200);
        // Mewtwo spawns on the plains too but is blacklisted.
        assertEquals(Set.of("pidgey", "rattata", "caterpie"), new HashSet<>(even));
        assertEquals(Set.of("magikarp", "psyduck"), distinct(server.overworld(), LAKE, 40));

        // With rarity weights the uncommon caterpie (1.4% of the weight) becomes rare.
        server = withSpecies("");
        int weighted = Collections.frequency(draws(server.overworld(), PLAINS, 200), "caterpie");
        int uniform = Collections.frequency(even, "caterpie");
        // Evenly, caterpie gets about 67 of 200 draws. At 1.4% of the weight it expects about 3,
        // so 30 separates the two cases.
        assertTrue(uniform > 30 && weighted < 30, uniform + " / " + weighted);
    }

    @Test
    void randomAnyModeTakesLocalSpeciesEvenlyOrElseAnySpeciesNotBlacklisted() {
        TestServer server = withSpecies("\"selection_mode\": \"random_any\"");
        List<String> plains = draws(server.overworld(), PLAINS, 150);
        assertEquals(Set.of("pidgey", "rattata", "caterpie"), new HashSet<>(plains));
        // An even pick gives caterpie about 50 of 150 draws.
        assertTrue(Collections.frequency(plains, "caterpie") > 20, plains.toString());
        // Nothing spawns in the nether's air: the whole pool, less mewtwo and the labelled herd,
        // which names no species.
        assertEquals(Set.of("pidgey", "rattata", "caterpie", "magikarp", "psyduck"), distinct(nether(server), PLAINS, 200));
    }

    @Test
    void datapackModeReadsWeightedEntriesForTheBiome() {
        TestServer server = withSpecies("\"selection_mode\": \"datapack\", \"use_spawn_rarity_weights\": false");
        Path folder = Path.of("world", "datapacks", "pack", "data", "test", "cobblemon_outbreaks", "outbreak_species");
        // The broken file must not stop the later entries from being read.
        TestServer.writeFile(folder.resolve("a_broken.json"), "{ not json");
        // The huge weight is limited to the river biome, so pidgey is absent on the plains. At the
        // lake, pidgey is not a local spawn.
        TestServer.writeFile(folder.resolve("b_pidgey.json"), "{\"species\": \"pidgey\", \"weight\": 1e12, \"biomes\": [\"minecraft:river\"]}");
        // Mewtwo has no biome limit and outweighs everything, yet it stays out because it is
        // blacklisted.
        TestServer.writeFile(folder.resolve("c_mewtwo.json"), "{\"species\": \"mewtwo\", \"weight\": 1e12}");
        // The capitalised name comes back as rattata.
        TestServer.writeFile(folder.resolve("d_rattata.json"), "{\"species\": \"Rattata\", \"weight\": 1e9, \"biomes\": [\"minecraft:plains\"]}");
        // A weight of 1 against 1e9 makes caterpie very unlikely in 30 draws.
        TestServer.writeFile(folder.resolve("e_caterpie.json"), "{\"species\": \"caterpie\", \"weight\": 1}");

        assertEquals(Set.of("rattata"), distinct(server.overworld(), PLAINS, 30));
        // No local spawns in the nether: the entries are not narrowed to them, yet mewtwo stays out.
        assertEquals(Set.of("rattata"), distinct(nether(server), PLAINS, 30));
        // No entry fits the lake's local spawns: back to the biome's spawns.
        assertEquals(Set.of("magikarp", "psyduck"), distinct(server.overworld(), LAKE, 40));
    }

    @Test
    void recentSpeciesArePickedLessOftenWhileInTheWindow() {
        // A window of one remembers only the last started species, and that species keeps 1% of
        // its weight.
        TestServer server = withSpecies("\"use_spawn_rarity_weights\": false,"
            + " \"recent_species_window\": 1, \"recent_species_weight_multiplier\": 0.01");
        // Starting an outbreak records magikarp as recent.
        server.run("outbreak start magikarp 96 63 0");
        int magikarpWhileRecent = Collections.frequency(draws(server.overworld(), LAKE, 100), "magikarp");
        // A window of one: psyduck pushes magikarp out.
        server.run("outbreak start psyduck 96 63 0");
        List<String> later = draws(server.overworld(), LAKE, 100);
        // Evenly split with psyduck, magikarp would get about 50 of 100 draws. Damped to 0.01 it
        // expects about 1.
        assertTrue(magikarpWhileRecent < 15, "magikarp " + magikarpWhileRecent);
        assertTrue(Collections.frequency(later, "psyduck") < 15, later.toString());
    }
}
