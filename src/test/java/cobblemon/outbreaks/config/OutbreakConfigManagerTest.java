/*
 * Checks how the mod's config file is read and rewritten when a server starts. Each test starts a
 * fresh server through TestServer, either with no file or with a file written first. It then reads
 * back both the settings from OutbreakConfigManager.getConfig() and the file left on disk.
 * DEFAULTS is the exact JSON expected when nothing usable was given; it is compared as parsed Gson
 * trees, so key order and whitespace do not matter. A bad value falls back for its own key only,
 * and a file that is not an object falls back as a whole.
 */
package cobblemon.outbreaks.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cobblemon.outbreaks.TestServer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class OutbreakConfigManagerTest {
    /**
     * Every section and key that a first start writes, each with its default. Two tests compare
     * the rewritten file to this text, so adding, renaming or changing a config key means editing
     * it here too.
     */
    private static final String DEFAULTS = """
        {
          "timer": {"interval_ticks": 36000, "duration_ticks": 12000},
          "spawning": {"waves": 4, "pokemon_per_wave_min": 10, "pokemon_per_wave_max": 20, "spawn_radius": 32,
            "respawn_on_defeat": true, "max_active_outbreak_pokemon": 10},
          "location": {"selection_mode": "near_random_player", "min_distance": 64, "max_distance": 128,
            "height_search_mode": "surface", "fixed_x": 0, "fixed_z": 0, "fixed_y": 64, "min_y": -64, "max_y": 320},
          "species": {"selection_mode": "biome_spawns", "use_spawn_rarity_weights": true, "deprioritize_recent_species": true,
            "recent_species_window": 5, "recent_species_weight_multiplier": 0.25, "level_mode": "area_scaled",
            "fixed_level": 50, "level_variance": 5},
          "shiny": {"base_rate": 4096, "min_rate": 512, "rate_reduction_per_encounter": 32},
          "biome_filters": {"mode": "all", "biome_tags": [], "biome_ids": [], "blacklist_tags": []},
          "messages": {"announce_spawn": true, "announce_coordinates": true, "announce_completion": true,
            "announce_to_all": true, "clickable_coordinates": true, "announce_xaero_waypoints": true,
            "announce_journeymap_waypoints": true},
          "rewards": {"enabled": true, "exp_orbs": 500, "items": []},
          "pokemon_boosts": {"enable_iv_boost": true, "guaranteed_perfect_ivs": 3, "enable_wave_based_guaranteed_ivs": true,
            "guaranteed_perfect_ivs_per_wave": [1, 2, 3, 4], "min_iv_value": 0, "enable_hidden_ability": true,
            "hidden_ability_chance": 0.15, "enable_egg_moves": true, "egg_move_chance": 0.5, "max_egg_moves": 2},
          "display": {"show_bossbar": true, "bossbar_style": "progress", "show_coordinates_in_bossbar": true,
            "show_shiny_rate_in_bossbar": true, "show_outbreak_glow": true, "play_ambient_sounds": true,
            "ambient_sound_interval_ticks": 200, "bossbar_visible_radius": 128},
          "advanced": {"require_chunk_loaded": true, "protect_during_battle": true, "max_despawn_distance": 256,
            "cleanup_on_timeout": true, "show_particles": true, "end_outbreak_on_server_restart": false}
        }""";

    /**
     * Parses the file the server under test left at TestServer.CONFIG. A missing or unreadable
     * file fails the test through UncheckedIOException instead of returning null.
     */
    private static JsonObject configFile() {
        try {
            return JsonParser.parseString(Files.readString(TestServer.CONFIG)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static JsonObject boosts() {
        return configFile().getAsJsonObject("pokemon_boosts");
    }

    @Test
    void firstStartWritesEverySectionWithItsDefaults() {
        TestServer.fresh();
        // A start with no file must create one holding exactly DEFAULTS, every section included.
        assertEquals(JsonParser.parseString(DEFAULTS), configFile());
    }

    @Test
    void wrongTypesAndUnknownNamesTakeThatKeysDefaultAndKeepTheRest() {
        // Most sections mix one unusable value with one usable one, so the asserts below can tell
        // a per-key fallback from the whole section being reset.
        TestServer.withConfig("""
            {"timer": {"interval_ticks": "soon", "duration_ticks": 999},
             "spawning": {"waves": true, "spawn_radius": 12},
             "location": {"selection_mode": "nowhere", "height_search_mode": "fixed", "min_distance": 5},
             "species": {"selection_mode": "random_any", "level_mode": "sideways", "fixed_level": 7},
             "display": {"bossbar_style": "sparkly", "bossbar_visible_radius": 40},
             "messages": "loud"}""");
        OutbreakConfig config = OutbreakConfigManager.getConfig();
        // "soon" is a string where a number is expected, so interval_ticks takes its default
        // 36000, while duration_ticks 999 in the same section survives.
        assertEquals(36000, config.getTimer().getIntervalTicks());
        assertEquals(999, config.getTimer().getDurationTicks());
        // waves given as true falls back to 4, while spawn_radius 12 beside it is kept.
        assertEquals(4, config.getSpawning().getWaves());
        assertEquals(12, config.getSpawning().getSpawnRadius());
        // The unknown name "nowhere" gives the default NEAR_RANDOM_PLAYER, while the valid "fixed"
        // in the same section is kept.
        assertEquals(LocationConfig.SelectionMode.NEAR_RANDOM_PLAYER, config.getLocation().getSelectionMode());
        assertEquals(LocationConfig.HeightSearchMode.FIXED, config.getLocation().getHeightSearchMode());
        assertEquals(5, config.getLocation().getMinDistance());
        // max_distance was not written at all, so it keeps its default 128 even though
        // min_distance 5 was set.
        assertEquals(128, config.getLocation().getMaxDistance());
        assertEquals(SpeciesConfig.SelectionMode.RANDOM_ANY, config.getSpecies().getSelectionMode());
        // "sideways" is no level mode, so AREA_SCALED applies, while fixed_level 7 is kept.
        assertEquals(SpeciesConfig.LevelMode.AREA_SCALED, config.getSpecies().getLevelMode());
        assertEquals(7, config.getSpecies().getFixedLevel());
        // "sparkly" is no bossbar style, so PROGRESS applies, while the radius of 40 is kept.
        assertEquals(DisplayConfig.BossbarStyle.PROGRESS, config.getDisplay().getBossbarStyle());
        assertEquals(40, config.getDisplay().getBossbarVisibleRadius());
        // messages is a string rather than an object, and its keys still read as their defaults,
        // for example announce_spawn as true.
        assertTrue(config.getMessages().isAnnounceSpawn());
        // The shiny section was absent from the file, so min_rate is the default 512.
        assertEquals(512, config.getShiny().getMinRate());
    }

    @Test
    void legacyFilesAreMigratedAndRewritten() {
        // No display.show_outbreak_glow: rewritten with it, edited values kept.
        TestServer.withConfig("{\"timer\": {\"interval_ticks\": 500}, \"display\": {\"show_bossbar\": false},"
            + " \"pokemon_boosts\": {\"enable_wave_based_guaranteed_ivs\": true, \"guaranteed_perfect_ivs_per_wave\": [2]}}");
        JsonObject file = configFile();
        // show_outbreak_glow was missing from the display section. The rewritten file holds it as
        // true, next to show_bossbar false, which stays as edited.
        assertTrue(file.getAsJsonObject("display").get("show_outbreak_glow").getAsBoolean());
        assertFalse(file.getAsJsonObject("display").get("show_bossbar").getAsBoolean());
        assertEquals(500, file.getAsJsonObject("timer").get("interval_ticks").getAsInt());
        // The per-wave list [2] keeps its single entry and is not padded out to the default four
        // values.
        assertEquals(1, boosts().getAsJsonArray("guaranteed_perfect_ivs_per_wave").size());

        // The retired full-range flag false (true is the job test's case): the minimum stays, the
        // flag still leaves the file.
        TestServer.withConfig("{\"pokemon_boosts\": {\"use_full_range_for_non_perfect_ivs\": false, \"min_iv_value\": 10}}");
        // min_iv_value 10 holds both in the loaded settings and in the rewritten file, while the
        // retired key is dropped from pokemon_boosts.
        assertEquals(10, OutbreakConfigManager.getConfig().getPokemonBoosts().getMinIvValue());
        assertEquals(10, boosts().get("min_iv_value").getAsInt());
        assertFalse(boosts().has("use_full_range_for_non_perfect_ivs"));
    }

    @Test
    void fileThatIsNotAnObjectGivesDefaultsAndIsRewritten() {
        // A JSON array parses but is not an object, so every setting takes its default and the
        // file is overwritten with DEFAULTS.
        TestServer.withConfig("[1, 2, 3]");
        assertEquals(36000, OutbreakConfigManager.getConfig().getTimer().getIntervalTicks());
        assertEquals(JsonParser.parseString(DEFAULTS), configFile());
    }
}
