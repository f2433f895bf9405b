/*
 * Fabric entry point. It runs the mod's common init, then connects every world's end-of-tick
 * callback to OutbreakManager and registers the outbreak commands whenever the command dispatcher
 * is built.
 */
package cobblemon.outbreaks.fabric;

import cobblemon.outbreaks.CobblemonOutbreaks;
import cobblemon.outbreaks.command.OutbreakCommands;
import cobblemon.outbreaks.outbreak.OutbreakManager;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;

public final class ExampleModFabric implements ModInitializer {
    @Override
    public void onInitialize() {
        CobblemonOutbreaks.init();
        
        // Tick outbreaks on server tick
        ServerTickEvents.END_WORLD_TICK.register(level -> {
            // The end-tick callback fires once per loaded world, so shouldTickLevel decides world
            // by world whether outbreaks advance.
            if (OutbreakManager.shouldTickLevel(level)) {
                OutbreakManager.tick(level);
            }
        });
        
        // Register commands
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            OutbreakCommands.register(dispatcher);
        });
    }
}
