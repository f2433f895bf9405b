package cobblemon.outbreaks;

import cobblemon.outbreaks.config.OutbreakConfigManager;
import cobblemon.outbreaks.event.OutbreakEventHandlers;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shared setup for both loaders.
 */
public final class CobblemonOutbreaks {
    public static final Logger LOGGER = LoggerFactory.getLogger("cobblemon_outbreaks");

    private CobblemonOutbreaks() {
    }

    /**
     * Called first by each loader's entry class: loads the config and subscribes the Cobblemon
     * capture, faint and entity-load events.
     */
    public static void init() {
        OutbreakConfigManager.loadConfig();
        OutbreakEventHandlers.registerEvents();
    }
}
