/*
 * Follows one outbreak's bossbar through two waves of four Pidgey each. After each batch of
 * /defeat commands and ticks, the test reads the player's single bar and checks its title,
 * progress, color and overlay. Progress counts defeats across all waves, and the shiny rate in the
 * title falls with each defeat. The bar leaves a player who moves outside bossbar_visible_radius,
 * returns when they come back, and goes away on /outbreak stop.
 */
package cobblemon.outbreaks.outbreak;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cobblemon.outbreaks.TestServer;

import java.util.Set;

import net.minecraft.class_1259;
import net.minecraft.class_3213;

import org.junit.jupiter.api.Test;

class OutbreakBossbarTest {

    /**
     * Fails unless the player sees exactly one bar, which catches both a second bar and a leftover
     * one.
     */
    private static class_3213 bar(TestServer server) {
        Set<class_3213> bars = server.player().getBossBars();
        assertEquals(1, bars.size());
        return bars.iterator().next();
    }

    private static void defeat(TestServer server, int count, int ticks) {
        for (int i = 0; i < count; i++) {
            server.run("/defeat");
        }
        server.ticks(ticks);
    }

    @Test
    void barShowsWaveProgressAndShinyRateToNearbyPlayers() {
        TestServer server = TestServer.withConfig("{\"spawning\": {\"waves\": 2, \"pokemon_per_wave_min\": 4,"
            + " \"pokemon_per_wave_max\": 4, \"spawn_radius\": 8},"
            + " \"display\": {\"bossbar_visible_radius\": 32, \"bossbar_style\": \"notched_10\"}}");
        server.run("/outbreak start pidgey").ticks(1);
        class_3213 bar = bar(server);
        // The title reads: species, wave over total waves, Pokémon left in the wave in brackets,
        // then the shiny rate. Nothing has been defeated yet, so progress is 0.
        assertEquals("Pidgey Outbreak | Wave 1/2 (4) | Shiny 1/4096", bar.getName().getString());
        assertEquals(0.0F, bar.getProgress());
        assertEquals(class_1259.class_1260.field_5785, bar.getColor());
        assertEquals(class_1259.class_1261.field_5791, bar.getOverlay());

        defeat(server, 2, 1);
        // Two defeats out of 8 in all give progress 2/8 = 0.25. The rate drops by 32 twice, from
        // 4096 to 4032, and the bracket count falls to 2.
        assertEquals("Pidgey Outbreak | Wave 1/2 (2) | Shiny 1/4032", bar.getName().getString());
        assertEquals(0.25F, bar.getProgress(), 1e-6);
        assertEquals(class_1259.class_1260.field_5785, bar.getColor());

        // Wave 1 cleared: wave 2 opens at half way (yellow), three quarters turns red.
        defeat(server, 2, 20);
        // Four defeats give 4/8 = 0.5 and a rate of 4096 - 4·32 = 3968. The 20 ticks gave the
        // second wave time to spawn, so the bracket count is back to 4.
        assertEquals("Pidgey Outbreak | Wave 2/2 (4) | Shiny 1/3968", bar.getName().getString());
        assertEquals(0.5F, bar.getProgress(), 1e-6);
        assertEquals(class_1259.class_1260.field_5782, bar.getColor());
        defeat(server, 2, 1);
        assertEquals(0.75F, bar.getProgress(), 1e-6);
        assertEquals(class_1259.class_1260.field_5784, bar.getColor());

        // Out of the 32-block radius (the outbreak still loaded) and back.
        server.run("/tp 100 64 0").ticks(1);
        assertTrue(server.player().getBossBars().isEmpty());
        server.run("/tp 20 64 20").ticks(1);
        // The player gets back the same bar object rather than a new one.
        assertEquals(bar, bar(server));

        server.run("/outbreak stop");
        assertTrue(server.player().getBossBars().isEmpty());
    }
}
