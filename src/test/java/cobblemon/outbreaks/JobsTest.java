/*
 * Exercises the mod end to end through TestServer. Each test gets a server from fresh(),
 * withConfig(text) or start(...) on the saved world, types commands, advances server ticks, and
 * asserts on chat, console output, the live PokemonEntity list, boss bars, the config file and
 * OutbreakState. Here a command without a leading slash has its reply read from console output
 * through lastConsole, and one with a slash is read from the player's chat through lastChat.
 * Config changes go in before start through withConfig, or mid-run through writeFile followed by
 * "outbreak reload". Expected seconds are ticks divided by 20.
 */
package cobblemon.outbreaks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cobblemon.outbreaks.outbreak.OutbreakState;

import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokemon.PokemonFaintedEvent;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1303;
import net.minecraft.class_1542;
import net.minecraft.class_2168;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;

import org.junit.jupiter.api.Test;

/**
 * One test per job of the mod (shared/jobs.md), each run through the loader entry class on the
 * stand-in server: commands typed as lines, time as server ticks, the host's /catch, /defeat and
 * /tp, and restarts through the saved world.
 */
class JobsTest {
    /**
     * Min equal to max pins each wave at exactly three Pokemon, so counts such as "Active Pokemon:
     * 2" after one defeat do not depend on a random wave size.
     */
    private static final String THREE_PER_WAVE = """
            {"spawning": {"pokemon_per_wave_min": 3, "pokemon_per_wave_max": 3}}""";
    /**
     * Adds a cap of two active Pokemon, so one of the three in a wave is held back. After one
     * capture or defeat the held one takes its place, leaving two on the field and 0 remaining in
     * the wave.
     */
    private static final String THREE_PER_WAVE_TWO_AT_A_TIME = """
            {"spawning": {"pokemon_per_wave_min": 3, "pokemon_per_wave_max": 3, "max_active_outbreak_pokemon": 2}}""";

    // Job 1
    @Test
    void startOnFabric() {
        // fresh() leaves a config file behind, which shows the config was loaded or written before
        // any command ran.
        TestServer server = TestServer.fresh();
        assertTrue(Files.exists(TestServer.CONFIG));

        assertCommandsAndTicksRun(server);
    }

    // Job 2
    @Test
    void startOnNeoForge() throws IOException {
        TestServer.fresh();
        // Deleting the file before start(true) checks that this start path creates the config
        // again on its own.
        Files.delete(TestServer.CONFIG);
        TestServer server = TestServer.start(true);
        assertTrue(Files.exists(TestServer.CONFIG));

        assertCommandsAndTicksRun(server);
    }

    // Job 3
    @Test
    void configFileIsWrittenReadAndMigrated() throws IOException {
        TestServer.fresh();
        JsonObject defaults = readConfig();
        // A freshly written file holds exactly the eleven OutbreakConfig section keys and no
        // others.
        assertEquals(Set.of("timer", "spawning", "location", "species", "shiny", "biome_filters", "messages",
                "rewards", "pokemon_boosts", "display", "advanced"), defaults.keySet());
        assertEquals(36000, defaults.getAsJsonObject("timer").get("interval_ticks").getAsInt());

        // Each section here carries something to migrate. The absent duration_ticks must be filled
        // with 12000, "rainbow" rewritten to "progress", min_iv_value 10 returned as 0 and the
        // unknown flag dropped. Meanwhile interval_ticks 400 is kept and shows as 400 / 20 = 20
        // seconds.
        TestServer server = TestServer.withConfig("""
                {"timer": {"interval_ticks": 400},
                 "display": {"bossbar_style": "rainbow"},
                 "pokemon_boosts": {"min_iv_value": 10, "use_full_range_for_non_perfect_ivs": true}}""");
        JsonObject rewritten = readConfig();
        assertEquals(12000, rewritten.getAsJsonObject("timer").get("duration_ticks").getAsInt());
        JsonObject display = rewritten.getAsJsonObject("display");
        assertEquals("progress", display.get("bossbar_style").getAsString());
        assertTrue(display.get("show_outbreak_glow").getAsBoolean());
        JsonObject boosts = rewritten.getAsJsonObject("pokemon_boosts");
        assertEquals(0, boosts.get("min_iv_value").getAsInt());
        assertFalse(boosts.has("use_full_range_for_non_perfect_ivs"));

        server.run("/outbreak info");
        assertEquals("No active outbreak. Next outbreak in 20 seconds", server.lastChat());

        // A typo in the file: the server starts on the defaults and the file is left as it was.
        String typo = "{\"timer\": {\"interval_ticks\" 400}}";
        server = TestServer.withConfig(typo);
        server.run("/outbreak info");
        // 1800 seconds is the default 36000 ticks over 20, so nothing from the broken file was
        // applied.
        assertEquals("No active outbreak. Next outbreak in 1800 seconds", server.lastChat());
        assertEquals(typo, Files.readString(TestServer.CONFIG));
    }

    // Job 4
    @Test
    void reloadRereadsTheConfigFile() {
        TestServer server = TestServer.fresh();
        // 200 ticks over 20 gives the 10 seconds checked below; reload runs from the console, so
        // its confirmation is read from console output.
        TestServer.writeFile(TestServer.CONFIG, "{\"timer\": {\"interval_ticks\": 200}}");
        server.run("outbreak reload").run("/outbreak info");
        assertEquals("Successfully reloaded outbreak configuration", lastConsole(server));
        assertEquals("No active outbreak. Next outbreak in 10 seconds", server.lastChat());

        TestServer.writeFile(TestServer.CONFIG, "{\"timer\": {\"interval_ticks\" 5}}");
        // A malformed file makes reload report the parser's own message to the player; the
        // assertion messages print the chat line when it differs.
        server.run("/outbreak reload");
        assertTrue(server.lastChat().startsWith("Failed to reload configuration: "), server.lastChat());
        assertTrue(server.lastChat().contains("Expected ':'"), server.lastChat());
    }

    // Job 5
    @Test
    void autoOutbreakStartsNearThePlayer() {
        TestServer.withConfig("""
                {"timer": {"interval_ticks": 20},
                 "spawning": {"pokemon_per_wave_min": 3, "pokemon_per_wave_max": 3}}""");
        // The same config again, now with Xaero's minimap present.
        TestServer server = TestServer.start(false, "xaerominimap");
        // With interval_ticks 20 nothing exists after 19 ticks and the outbreak appears on the
        // 20th, pinning the first automatic start to exactly one interval after startup.
        server.ticks(19);
        assertNull(server.outbreak());
        server.ticks(1);

        OutbreakState.ActiveOutbreak outbreak = server.outbreak();
        assertNotNull(outbreak);
        String species = outbreak.getSpecies();
        assertTrue(Set.of("pidgey", "rattata", "caterpie", "magikarp", "psyduck").contains(species), species);
        class_2338 center = outbreak.getCenter();
        double distance = Math.hypot(center.method_10263(), center.method_10260());
        // 64..128 blocks away, give or take the 10-block search around the chosen column.
        assertTrue(distance >= 48 && distance <= 143, center.toString());
        assertEquals(63, center.method_10264());

        String coordinates = center.method_10263() + ", 63, " + center.method_10260();
        assertEquals("A mass outbreak of " + species + " has appeared at [" + coordinates + "]!", server.lastChat());
        class_2561 announcement = server.player().getChat().get(server.player().getChat().size() - 1);
        // Takes the click event of the first part of the announcement that carries one, which is
        // expected to be the waypoint link.
        String waypoint = announcement.getSiblings().stream()
                .map(part -> part.getStyle().getClickEvent())
                .filter(Objects::nonNull)
                .findFirst().orElseThrow().getValue();
        // For pidgey centered at 100, 63, -20 the expected click value contains
        // "Outbreak-pidgey:PI:100:63:-20", with the coordinates' ", " separators turned into
        // colons.
        String initials = species.substring(0, 2).toUpperCase(Locale.ROOT);
        assertEquals("/xaero_waypoint_add:Outbreak-" + species + ":" + initials + ":" + coordinates.replace(", ", ":")
                + ":4:false:0:Internal-overworld-waypoints", waypoint);

        // The start spawns wave 1 at once: three Pokemon under this config's fixed wave size, all
        // of the announced species.
        assertEquals(1, outbreak.getCurrentWave());
        assertEquals(3, server.pokemon().size());
        assertTrue(server.pokemon().stream().allMatch(pokemon -> species(pokemon).equals(species)));
    }

    // Job 6
    @Test
    void startPicksASpeciesForThePlayersSpot() {
        TestServer server = TestServer.fresh();
        // The player stands at block 0, 64, 0 on ground where only pidgey, rattata or caterpie
        // fit, so the pick must come from that set.
        server.run("/outbreak start");
        String species = server.outbreak().getSpecies();
        assertTrue(Set.of("pidgey", "rattata", "caterpie").contains(species), species);
        assertEquals(new class_2338(0, 64, 0), server.outbreak().getCenter());
        assertEquals("Started " + species + " outbreak at 0, 64, 0", server.lastChat());
        assertTrue(server.pokemon().stream().allMatch(pokemon -> species(pokemon).equals(species)));

        // From the console there is no entity to take a position from, so the command fails with
        // this message.
        server.run("outbreak start");
        assertEquals("Must specify position or execute as an entity", lastConsole(server));

        // As a mob, as through execute as: the outbreak starts at the mob.
        PokemonEntity mob = server.pokemon().get(0);
        List<String> feedback = new ArrayList<>();
        // A command source whose entity is the mob, at permission level 4, with a callback that
        // collects feedback lines; the center must then equal the mob's method_24515().
        server.server.runCommand("outbreak start", new class_2168(server.overworld(), mob, mob.method_19538(), 4,
                message -> feedback.add(message.getString())));
        assertEquals(mob.method_24515(), server.outbreak().getCenter());
        assertTrue(feedback.get(0).startsWith("Started "), feedback.toString());

        // Only river biomes allowed: nothing can be chosen on the plains.
        TestServer.writeFile(TestServer.CONFIG, """
                {"biome_filters": {"mode": "whitelist", "biome_ids": ["minecraft:river"]}}""");
        // With only minecraft:river whitelisted no species qualifies on the plains, so the start
        // reports failure.
        server.run("outbreak reload").run("/outbreak start");
        assertEquals("Failed to select species for this location.", server.lastChat());
    }

    // Job 7
    @Test
    void startWithSpeciesAtThePlayerEndsTheActiveOne() {
        TestServer server = TestServer.fresh();
        server.run("/outbreak start pidgey");
        List<PokemonEntity> pidgeys = server.pokemon();
        assertFalse(pidgeys.isEmpty());

        // Teleporting to 20.5, 64, -7.5 floors to block 20, 64, -8, which becomes the new center;
        // starting there must first end the pidgey outbreak and remove all its Pokemon.
        server.run("/tp 20.5 64 -7.5").run("/outbreak start rattata");
        assertTrue(server.chat().contains("The pidgey outbreak has ended."));
        assertTrue(pidgeys.stream().allMatch(PokemonEntity::isRemoved));
        assertEquals("Started rattata outbreak at 20, 64, -8", server.lastChat());
        assertEquals("rattata", server.outbreak().getSpecies());
        assertEquals(new class_2338(20, 64, -8), server.outbreak().getCenter());
        assertFalse(server.pokemon().isEmpty());
        assertTrue(server.pokemon().stream().allMatch(pokemon -> species(pokemon).equals("rattata")));
    }

    // Job 8
    @Test
    void startWithSpeciesAtAPosition() {
        TestServer server = TestServer.fresh();
        // Explicit coordinates put the center at the lake; because the command comes from the
        // console, the reply is read there.
        server.run("outbreak start magikarp 96 63 0");
        assertEquals("Started magikarp outbreak at 96, 63, 0", lastConsole(server));
        assertEquals(new class_2338(96, 63, 0), server.outbreak().getCenter());
        assertFalse(server.pokemon().isEmpty());
        for (PokemonEntity magikarp : server.pokemon()) {
            class_2338 at = magikarp.method_24515();
            assertEquals("magikarp", species(magikarp));
            // In the lake's water.
            assertTrue(at.method_10263() >= 80 && at.method_10263() <= 111 && at.method_10260() >= -16
                    && at.method_10260() <= 15 && at.method_10264() >= 56 && at.method_10264() <= 63, at.toString());
        }

        // Relative coordinates resolve from the player at 0.5, 64, 0.5: ~10 gives x 10.5 and ~-5
        // gives z -4.5, which floor to block 10, 64, -5.
        server.run("/outbreak start pidgey ~10 ~ ~-5");
        assertEquals("Started pidgey outbreak at 10, 64, -5", server.lastChat());
        assertEquals(new class_2338(10, 64, -5), server.outbreak().getCenter());

        // A namespaced species id is rejected as an argument, and the previous outbreak keeps its
        // center.
        server.run("/outbreak start cobblemon:pidgey 0 64 0");
        assertEquals("Invalid argument 'cobblemon:pidgey' for species", server.lastChat());
        assertEquals(new class_2338(10, 64, -5), server.outbreak().getCenter());
    }

    // Job 9
    @Test
    void stopEndsTheOutbreakAndRemovesItsPokemon() {
        TestServer server = TestServer.fresh();
        // One tick lets the boss bar reach the player, so its removal on stop can be checked.
        server.run("/outbreak start pidgey").ticks(1);
        List<PokemonEntity> spawned = server.pokemon();
        assertFalse(spawned.isEmpty());
        assertEquals(1, server.player().getBossBars().size());

        server.run("outbreak stop");
        assertEquals("Stopped the pidgey outbreak", lastConsole(server));
        assertFalse(server.state().hasActiveOutbreak());
        assertTrue(spawned.stream().allMatch(PokemonEntity::isRemoved));
        assertTrue(server.pokemon().isEmpty());
        assertTrue(server.player().getBossBars().isEmpty());

        // A second stop finds no outbreak and says so on the console.
        server.run("outbreak stop");
        assertEquals("There is no active outbreak", lastConsole(server));
    }

    // Job 10
    @Test
    void infoReportsTheOutbreakOrTheNextOne() {
        TestServer server = TestServer.withConfig(THREE_PER_WAVE);
        server.run("/outbreak info");
        assertEquals("No active outbreak. Next outbreak in 1800 seconds", server.lastChat());

        // Traced with the defaults: this is wave 1 of 4, and three spawned minus one defeat leaves
        // 2 active. One encounter lowers the rate to 4096 - 32 = 4064. 12000 - 40 elapsed ticks =
        // 11960 ticks, or 598 seconds.
        server.run("/outbreak start pidgey").ticks(40).run("/defeat");
        int chatLines = server.chat().size();
        server.run("/outbreak info");
        assertEquals(List.of("=== Active Outbreak ===", "Species: pidgey", "Location: 0, 64, 0", "Wave: 1 / 4",
                "Defeated: 1", "Captured: 0", "Active Pokemon: 2", "Current Shiny Rate: 1/4064",
                "Time Remaining: 598 seconds"), server.chat().subList(chatLines, server.chat().size()));
    }

    // Job 11
    @Test
    void debugCheckSpeciesShowsTheBlacklistStatus() {
        TestServer server = TestServer.fresh();
        // The console receives the whole debug report, so the full output list is compared line by
        // line.
        server.run("outbreak debug checkspecies mewtwo");
        assertEquals(List.of("=== Outbreak Species Debug ===", "Species: cobblemon:mewtwo", "Blocked: YES",
                "Labels: gen1, legendary", "Reasons: label:legendary, legacy_blacklist"),
                server.server.getConsoleOutput());

        server.run("/outbreak debug checkspecies pidgey");
        assertTrue(server.chat().containsAll(List.of("Species: cobblemon:pidgey", "Blocked: NO", "Reasons: (none)")));

        server.run("outbreak debug checkspecies missingno");
        assertEquals("Species 'missingno' was not found in the Cobblemon species registry.", lastConsole(server));
    }

    // Job 12
    @Test
    void wavesSpawnBoostedTaggedPokemonUpToTheCap() {
        // A cap of 2 against 4 per wave leaves 2 held back. Fixed level 30, a 1/1 shiny rate and a
        // hidden-ability chance of 1.0 make each spawn's level, shininess and ability certain, so
        // they can be asserted exactly.
        TestServer server = TestServer.withConfig("""
                {"spawning": {"waves": 2, "pokemon_per_wave_min": 4, "pokemon_per_wave_max": 4,
                              "max_active_outbreak_pokemon": 2},
                 "species": {"level_mode": "fixed", "fixed_level": 30},
                 "shiny": {"base_rate": 1, "min_rate": 1},
                 "pokemon_boosts": {"hidden_ability_chance": 1.0}}""");
        server.run("/outbreak start pidgey");
        OutbreakState.ActiveOutbreak outbreak = server.outbreak();
        assertEquals(1, outbreak.getCurrentWave());
        assertEquals(2, server.pokemon().size());
        assertEquals(2, outbreak.getRemainingInWave());
        for (PokemonEntity entity : server.pokemon()) {
            Pokemon pokemon = entity.getPokemon();
            assertEquals("Outbreak Pidgey", entity.getCustomName().getString());
            assertEquals(30, pokemon.getLevel());
            assertTrue(pokemon.getShiny());
            assertEquals("bigpecks", pokemon.getAbility().getName());
            // Wave 1 must give at least one IV of 31; wave 2 below must give at least two.
            assertTrue(perfectIvs(pokemon) >= 1);
            assertTrue(entity.hasGlowingTag());
            // Shiny: the gold glow team.
            assertEquals(class_124.field_1065,
                    server.server.getScoreboard().method_1164(entity.method_5820()).method_1202());
        }

        // Two seeded and two drip-fed: four defeats clear the wave.
        for (int i = 0; i < 4; i++) {
            server.run("/defeat");
            // Expected field size after each defeat is 2, 2, 1, 0. The first two defeats are each
            // replaced from the held-back pair, and the last two leave nothing to replace.
            assertEquals(i < 2 ? 2 : 3 - i, server.pokemon().size());
        }
        // The next wave is checked only after 20 further ticks, not on the clearing defeat itself.
        server.ticks(20);
        assertEquals(2, outbreak.getCurrentWave());
        assertEquals(2, server.pokemon().size());
        assertTrue(server.pokemon().stream().allMatch(entity -> perfectIvs(entity.getPokemon()) >= 2));
    }

    // Job 13
    @Test
    void activeOutbreakTicksShowsRewardsTimesOutAndFreezes() {
        // A duration of 200 ticks and a single wave of two keep timeout and clearing quick;
        // max_despawn_distance 48 and bossbar_visible_radius 64 set the distances tested below.
        TestServer server = TestServer.withConfig("""
                {"timer": {"duration_ticks": 200},
                 "spawning": {"waves": 1, "pokemon_per_wave_min": 2, "pokemon_per_wave_max": 2},
                 "rewards": {"exp_orbs": 150, "items": [{"id": "minecraft:diamond", "count": 2}]},
                 "display": {"ambient_sound_interval_ticks": 20, "bossbar_visible_radius": 64},
                 "advanced": {"max_despawn_distance": 48}}""");
        server.run("/outbreak start pidgey");
        int particles = server.overworld().getParticles().size();
        server.ticks(20);
        assertTrue(server.overworld().getParticles().size() > particles);
        assertFalse(server.overworld().getSounds().isEmpty());
        assertEquals(1, server.player().getBossBars().size());
        assertTrue(server.player().getBossBars().iterator().next().getName().getString().startsWith("Pidgey Outbreak"));

        // One Pokémon strays past max_despawn_distance and is removed.
        PokemonEntity stray = server.pokemon().get(0);
        // This puts the Pokemon 60 blocks from the center at 0, 64, 0, beyond the 48 allowed, so
        // the following ticks remove it without counting a defeat.
        stray.method_33574(new class_243(60.5, 64, 0.5));
        server.ticks(20);
        assertTrue(stray.isRemoved());
        assertEquals(1, server.outbreak().getSpawnedPokemon().size());

        // Out of the boss bar's radius, and back.
        server.run("/tp 100.5 64 0.5").ticks(1);
        // At 100 blocks the player is outside the 64-block radius and loses the bar; returning
        // restores it.
        assertTrue(server.player().getBossBars().isEmpty());
        server.run("/tp 0.5 64 0.5").ticks(1);
        assertEquals(1, server.player().getBossBars().size());

        // Defeating the one Pokemon left clears the single wave and ends the outbreak with its
        // rewards: orb values sum to exactly 150, and the diamonds drop as one stack of 2.
        server.run("/defeat").ticks(1);
        assertNull(server.outbreak());
        assertTrue(server.chat().contains("The pidgey outbreak has been cleared! Defeated: 1 | Captured: 0"));
        assertEquals(150, server.overworld().getAllEntities().stream().filter(class_1303.class::isInstance)
                .mapToInt(orb -> ((class_1303) orb).getValue()).sum());
        assertEquals(List.of("2 minecraft:diamond"), server.overworld().getAllEntities().stream()
                .filter(class_1542.class::isInstance).map(item -> ((class_1542) item).getItem().toString()).toList());

        server.run("/outbreak start rattata");
        List<PokemonEntity> rattatas = server.pokemon();
        // Leaving the rattata untouched for the full 200-tick duration ends the outbreak by
        // timeout and removes them.
        server.ticks(200);
        assertNull(server.outbreak());
        assertEquals("The rattata outbreak has timed out and ended.", server.lastChat());
        assertTrue(rattatas.stream().allMatch(PokemonEntity::isRemoved));

        // A center whose chunk is not loaded freezes the outbreak.
        server.run("/outbreak start pidgey").run("/tp 400.5 64 0.5").ticks(40);
        // Teleporting away right after start unloads the center's chunk, so 40 ticks later the
        // outbreak has counted none.
        assertEquals(0, server.outbreak().getTicksActive());
    }

    // Job 14
    @Test
    void captureCountsRespawnsAndClearsTheNickname() {
        TestServer server = TestServer.withConfig(THREE_PER_WAVE_TWO_AT_A_TIME);
        server.run("/outbreak start pidgey");
        List<PokemonEntity> wild = server.pokemon();
        assertEquals(2, wild.size());
        // Every wild one gets the outbreak nickname, so the capture's clearing of it can be seen.
        wild.forEach(entity -> entity.getPokemon().setNickname(class_2561.method_43470("Outbreak Pidgey")));

        server.run("/catch");
        Pokemon caught = wild.stream().map(PokemonEntity::getPokemon)
                .filter(pokemon -> pokemon.getOwnerUUID() != null).findFirst().orElseThrow();
        assertNull(caught.getNickname());
        OutbreakState.ActiveOutbreak outbreak = server.outbreak();
        assertEquals(1, outbreak.getTotalCaptured());
        // Capture drops the caught uuid from the tracked set and frees a slot for the held-back
        // third, leaving 0 remaining and two on the field.
        assertFalse(outbreak.getSpawnedPokemon().contains(caught.getUuid()));
        assertEquals(0, outbreak.getRemainingInWave());
        assertEquals(2, server.pokemon().size());
    }

    // Job 15
    @Test
    void defeatCountsAndRespawnsButNotForOwnedPokemon() {
        TestServer server = TestServer.withConfig(THREE_PER_WAVE_TWO_AT_A_TIME);
        server.run("/outbreak start pidgey").run("/defeat");
        OutbreakState.ActiveOutbreak outbreak = server.outbreak();
        assertEquals(1, outbreak.getTotalDefeated());
        assertEquals(0, outbreak.getRemainingInWave());
        assertEquals(2, server.pokemon().size());

        // The host posts a faint for a Pokémon the player owns.
        Pokemon owned = server.pokemon().get(0).getPokemon();
        // Giving the Pokemon an owner and posting the faint event directly checks that the handler
        // skips owned Pokemon: the defeat count stays 1 and the uuid stays tracked.
        owned.setOwnerUUID(server.player().getUUID());
        CobblemonEvents.POKEMON_FAINTED.post(new PokemonFaintedEvent(owned));
        assertEquals(1, outbreak.getTotalDefeated());
        assertTrue(outbreak.getSpawnedPokemon().contains(owned.getUuid()));
    }

    // Job 16
    @Test
    void entityLoadRestoresGlowAndRemovesPendingCleanup() {
        TestServer server = TestServer.fresh();
        server.run("/outbreak start pidgey").ticks(1);
        PokemonEntity faded = server.pokemon().get(0);
        // Clearing the glow by hand, then moving away and back, makes the entity load again; the
        // load handler must put the glow back.
        faded.method_5834(false);
        server.run("/tp 400.5 64 0.5").ticks(1);
        server.run("/tp 0.5 64 0.5").ticks(1);
        assertTrue(faded.hasGlowingTag());

        // Stopped while its chunks are unloaded: the Pokémon stay until they load again.
        List<PokemonEntity> spawned = server.pokemon();
        // Stopping while the chunks are unloaded leaves the entities in place, so each must be
        // marked pending cleanup instead.
        server.run("/tp 400.5 64 0.5").ticks(1).run("outbreak stop");
        assertTrue(spawned.stream().noneMatch(PokemonEntity::isRemoved));
        assertTrue(spawned.stream().allMatch(entity -> pendingCleanup(server, entity)));

        // Coming back loads them, and each must then be removed with its pending mark cleared.
        server.run("/tp 0.5 64 0.5").ticks(1);
        assertTrue(spawned.stream().allMatch(PokemonEntity::isRemoved));
        assertTrue(server.pokemon().isEmpty());
        assertTrue(spawned.stream().noneMatch(entity -> pendingCleanup(server, entity)));
    }

    // Job 17
    @Test
    void restartResumesTheOutbreakOrEndsIt() {
        TestServer server = TestServer.withConfig(THREE_PER_WAVE);
        // At 30 ticks, with one of three defeated, the state is saved so that start(false) can
        // resume it.
        server.run("/outbreak start pidgey").ticks(30).run("/defeat");
        UUID outbreakId = server.outbreak().getOutbreakId();
        server.save();

        TestServer restarted = TestServer.start(false);
        OutbreakState.ActiveOutbreak resumed = restarted.outbreak();
        assertEquals(outbreakId, resumed.getOutbreakId());
        assertEquals("pidgey", resumed.getSpecies());
        assertEquals(new class_2338(0, 64, 0), resumed.getCenter());
        // The resumed outbreak keeps its id, species, center, 30 ticks, defeat count and two
        // tracked Pokemon, and pidgey stays on the recent-species list.
        assertEquals(30, resumed.getTicksActive());
        assertEquals(1, resumed.getTotalDefeated());
        assertEquals(2, resumed.getSpawnedPokemon().size());
        assertTrue(restarted.state().isRecentSpecies("pidgey"));
        // At tick 40 the unsaved Pokémon are dropped and the next wave starts.
        restarted.ticks(10);
        assertEquals(2, resumed.getCurrentWave());
        // 3 is a full new wave under THREE_PER_WAVE.
        assertEquals(3, restarted.pokemon().size());
        restarted.save();

        // With end_outbreak_on_server_restart the restored outbreak still loads, but it must end
        // on the first tick and announce that it ended.
        TestServer.writeFile(TestServer.CONFIG, "{\"advanced\": {\"end_outbreak_on_server_restart\": true}}");
        TestServer ended = TestServer.start(false);
        assertNotNull(ended.outbreak());
        ended.ticks(1);
        assertNull(ended.outbreak());
        assertTrue(ended.chat().contains("The pidgey outbreak has ended."));
    }

    /** The loader registered the commands, the tick hook and the Cobblemon events. */
    private static void assertCommandsAndTicksRun(TestServer server) {
        // Starting, ticking 20 times and defeating once touch the command registration, the tick
        // hook and the faint event in turn; each assertion fails if the loader skipped one.
        server.run("/outbreak start pidgey").ticks(20);
        assertTrue(server.chat().contains("Started pidgey outbreak at 0, 64, 0"));
        assertEquals(20, server.outbreak().getTicksActive());
        server.run("/defeat");
        assertEquals(1, server.outbreak().getTotalDefeated());
    }

    private static JsonObject readConfig() throws IOException {
        return JsonParser.parseString(Files.readString(TestServer.CONFIG)).getAsJsonObject();
    }

    /**
     * Returns "" when there is no output, so a missing message fails the comparison instead of
     * throwing on an empty list.
     */
    private static String lastConsole(TestServer server) {
        List<String> output = server.server.getConsoleOutput();
        return output.isEmpty() ? "" : output.get(output.size() - 1);
    }

    private static String species(PokemonEntity entity) {
        return entity.getPokemon().getSpecies().getName();
    }

    private static boolean pendingCleanup(TestServer server, PokemonEntity entity) {
        return server.state().isPokemonPendingCleanup(entity.getPokemon().getUuid());
    }

    /**
     * Counts the stats whose IV is the maximum, 31.
     */
    private static long perfectIvs(Pokemon pokemon) {
        return Arrays.stream(Stats.values()).filter(stat -> pokemon.getIvs().getOrDefault(stat) == 31).count();
    }
}
