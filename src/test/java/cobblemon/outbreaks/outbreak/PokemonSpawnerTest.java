package cobblemon.outbreaks.outbreak;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cobblemon.outbreaks.TestServer;
import cobblemon.outbreaks.config.OutbreakConfigManager;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3486;

import org.junit.jupiter.api.Test;

class PokemonSpawnerTest {
    // Above the lake's middle: each type is searched up and down from y 70.
    private static final class_2338 IN_LAKE = new class_2338(96, 70, 0);

    private static boolean water(class_3218 level, class_2338 pos) {
        return level.method_8316(pos).method_15767(class_3486.field_15517);
    }

    /** Checks that all five spawned, each in the lake on a block centre. */
    private static List<PokemonEntity> spawnInLake(TestServer server, List<PokemonEntity> spawned) {
        assertEquals(5, spawned.size());
        for (PokemonEntity entity : spawned) {
            class_2338 at = entity.method_24515();
            assertTrue(at.method_10263() >= 80 && at.method_10263() <= 111 && at.method_10260() >= -16 && at.method_10260() <= 15, at.toString());
            assertEquals(at.method_10263() + 0.5, entity.method_23317());
            assertTrue(server.overworld().getAllEntities().contains(entity));
        }
        return spawned;
    }

    @Test
    void waterSpawnsSitWhereTheirPositionTypeSays() {
        TestServer server = TestServer.withConfig("{\"spawning\": {\"spawn_radius\": 8}}");
        class_3218 level = server.overworld();
        // Magikarp spawns submerged: water in its block and above (the nearest is y 62).
        for (PokemonEntity entity : spawnInLake(server, PokemonSpawner.spawnWave(level, "magikarp", IN_LAKE, 5, OutbreakSpawnEnvironment.WATER))) {
            assertTrue(water(level, entity.method_24515()) && water(level, entity.method_24515().method_10084()));
        }
        // Psyduck spawns on the surface: on top of the water at y 64.
        for (PokemonEntity entity : spawnInLake(server, PokemonSpawner.spawnWave(level, "psyduck", IN_LAKE, 5, OutbreakSpawnEnvironment.WATER))) {
            assertEquals(64.0, entity.method_23318());
        }
        // Seafloor: just above the lake floor at y 55.
        for (PokemonEntity entity : spawnInLake(server, PokemonSpawner.spawnWave(level, "magikarp", IN_LAKE, 5, OutbreakSpawnEnvironment.WATER, List.of(), List.of("seafloor")))) {
            assertEquals(56.0, entity.method_23318());
        }
        // Pidgey has no water spawn: none.
        assertTrue(PokemonSpawner.spawnWave(level, "pidgey", IN_LAKE, 5, OutbreakSpawnEnvironment.WATER).isEmpty());
    }

    @Test
    void levelFollowsTheLevelMode() {
        TestServer server = TestServer.withConfig("{\"species\": {\"level_mode\": \"fixed\", \"fixed_level\": 37}}");
        class_2338 plains = new class_2338(0, 64, 0);
        for (PokemonEntity entity : PokemonSpawner.spawnWave(server.overworld(), "pidgey", plains, 10, OutbreakSpawnEnvironment.LAND)) {
            assertEquals(37, entity.getPokemon().getLevel());
        }
        TestServer.writeFile(TestServer.CONFIG, "{\"species\": {\"level_mode\": \"random\", \"fixed_level\": 20, \"level_variance\": 2}}");
        OutbreakConfigManager.reloadConfig();
        for (PokemonEntity entity : PokemonSpawner.spawnWave(server.overworld(), "pidgey", plains, 10, OutbreakSpawnEnvironment.LAND)) {
            int level = entity.getPokemon().getLevel();
            assertTrue(level >= 18 && level <= 22, "level " + level);
        }
        // Area scaled: a tenth of the height plus 5, here y 64 gives 11.
        TestServer.writeFile(TestServer.CONFIG, "{\"species\": {\"level_mode\": \"area_scaled\", \"level_variance\": 0}}");
        OutbreakConfigManager.reloadConfig();
        for (PokemonEntity entity : PokemonSpawner.spawnWave(server.overworld(), "pidgey", plains, 10, OutbreakSpawnEnvironment.LAND)) {
            assertEquals(64.0, entity.method_23318());
            assertEquals(11, entity.getPokemon().getLevel());
        }
    }
}
