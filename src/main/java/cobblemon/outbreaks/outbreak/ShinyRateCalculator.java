package cobblemon.outbreaks.outbreak;

import cobblemon.outbreaks.config.OutbreakConfigManager;
import cobblemon.outbreaks.config.ShinyConfig;

import java.util.Random;

/**
 * The outbreak shiny rate falls as more of the outbreak's Pokemon are encountered.
 */
public class ShinyRateCalculator {

    /**
     * N of the 1/N chance: base rate less the reduction per encounter, floored at the minimum rate
     * and at 1. With the defaults, 0 encountered gives 4096, 10 gives 3776 and 112 or more give 512.
     */
    private static int getShinyRate(int totalEncountered) {
        ShinyConfig shiny = OutbreakConfigManager.getConfig().getShiny();
        long reduced = shiny.getBaseRate() - (long) totalEncountered * shiny.getRateReductionPerEncounter();
        return (int) Math.max(1, Math.max(shiny.getMinRate(), reduced));
    }

    public static String getShinyRateDisplay(int totalEncountered) {
        return "1/" + getShinyRate(totalEncountered);
    }

    public static boolean rollForShiny(int totalEncountered, Random random) {
        return random.nextInt(getShinyRate(totalEncountered)) == 0;
    }
}
