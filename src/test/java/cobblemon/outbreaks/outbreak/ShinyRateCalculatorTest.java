/*
 * Checks how ShinyRateCalculator shows the 1/N rate as encounters rise, including clamping for odd
 * settings, and that a rate of 1 always rolls shiny. Settings change by writing the config and
 * calling reloadConfig.
 */
package cobblemon.outbreaks.outbreak;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cobblemon.outbreaks.TestServer;
import cobblemon.outbreaks.config.OutbreakConfigManager;

import java.util.Random;

import org.junit.jupiter.api.Test;

class ShinyRateCalculatorTest {

    @Test
    void rateFallsPerEncounterDownToTheMinimumAndNeverBelowOne() {
        TestServer.fresh();
        assertEquals("1/4096", ShinyRateCalculator.getShinyRateDisplay(0));
        // Ten encounters take 320 off 4096, so each encounter lowers N by 32. After 111 encounters
        // N is 4096 - 3552 = 544.
        assertEquals("1/3776", ShinyRateCalculator.getShinyRateDisplay(10));
        assertEquals("1/544", ShinyRateCalculator.getShinyRateDisplay(111));
        // 4096 - 112 × 32 = 512, the minimum, and N stays there for any higher count.
        assertEquals("1/512", ShinyRateCalculator.getShinyRateDisplay(112));
        assertEquals("1/512", ShinyRateCalculator.getShinyRateDisplay(100_000_000));

        // Odd settings: a minimum of 0 or less and a huge reduction still give at least 1/1.
        TestServer.writeFile(TestServer.CONFIG,
            "{\"shiny\": {\"base_rate\": 10, \"min_rate\": -5, \"rate_reduction_per_encounter\": 2000000000}}");
        OutbreakConfigManager.reloadConfig();
        assertEquals("1/10", ShinyRateCalculator.getShinyRateDisplay(0));
        // Three encounters at 2,000,000,000 each go past the int range. The expected 1/1 means the
        // result neither wraps round nor falls below one.
        assertEquals("1/1", ShinyRateCalculator.getShinyRateDisplay(3));
        TestServer.writeFile(TestServer.CONFIG, "{\"shiny\": {\"base_rate\": 0, \"min_rate\": 0}}");
        OutbreakConfigManager.reloadConfig();
        assertEquals("1/1", ShinyRateCalculator.getShinyRateDisplay(0));
    }

    @Test
    void rateOfOneAlwaysRollsShiny() {
        TestServer.withConfig("{\"shiny\": {\"base_rate\": 1, \"min_rate\": 1}}");
        Random random = new Random();
        // All 200 encounter counts must roll shiny, whatever the Random draws.
        for (int encountered = 0; encountered < 200; encountered++) {
            assertTrue(ShinyRateCalculator.rollForShiny(encountered, random));
        }
    }
}
