/*
 * Checks where OutbreakSpawnResolver places an outbreak: its height for each height search mode,
 * and for random_chunk also its horizontal position. Each height case rewrites only the location
 * section, reloads it and asks findSurfaceAnchor for the column at the given x and z.
 */
package cobblemon.outbreaks.outbreak;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cobblemon.outbreaks.TestServer;

import net.minecraft.class_2338;
import net.minecraft.class_3218;

import org.junit.jupiter.api.Test;

class OutbreakSpawnResolverTest {

    private static class_2338 anchorWith(TestServer server, String location, int x, int z) {
        TestServer.writeFile(TestServer.CONFIG, "{\"location\": " + location + "}");
        // The line has no leading slash, so it runs at the console rather than as the player.
        server.run("outbreak reload");
        return OutbreakSpawnResolver.findSurfaceAnchor(server.overworld(), x, z);
    }

    @Test
    void heightSearchModesFindTheSurfaceWithinTheYRange() {
        TestServer server = TestServer.fresh();
        assertEquals(new class_2338(5, 63, 5), anchorWith(server, "{\"height_search_mode\": \"surface\"}", 5, 5));
        // The lake's water is a surface too.
        assertEquals(new class_2338(96, 63, 0), anchorWith(server, "{\"height_search_mode\": \"fixed\", \"fixed_y\": 200}", 96, 0));
        assertEquals(new class_2338(5, 63, 5), anchorWith(server, "{\"height_search_mode\": \"random\", \"min_y\": 0, \"max_y\": 100}", 5, 5));
        // No surface inside the Y range: none, whichever mode.
        assertNull(anchorWith(server, "{\"height_search_mode\": \"surface\", \"max_y\": 50}", 5, 5));
        assertNull(anchorWith(server, "{\"height_search_mode\": \"random\", \"min_y\": 64, \"max_y\": 100}", 5, 5));
        assertNull(anchorWith(server, "{\"height_search_mode\": \"fixed\", \"fixed_y\": 10, \"min_y\": 64}", 5, 5));
    }

    @Test
    void randomChunkStartsInALoadedChunkInsideTheBorder() {
        TestServer server = TestServer.withConfig("""
            {"timer": {"interval_ticks": 20}, "location": {"selection_mode": "random_chunk"},
             "spawning": {"pokemon_per_wave_min": 2, "pokemon_per_wave_max": 2, "spawn_radius": 8}}""").ticks(20);
        class_2338 center = server.outbreak().getCenter();
        class_3218 level = server.overworld();
        // With random_chunk, the automatic start picked a center within 256 blocks of the origin
        // on both axes, passing the level's check on that position, at surface height 63. The
        // message argument prints the center if a check fails.
        assertTrue(Math.abs(center.method_10263()) <= 256 && Math.abs(center.method_10260()) <= 256, center.toString());
        assertTrue(level.method_8477(center), center.toString());
        assertEquals(63, center.method_10264());
    }
}
