/*
 * Registers the /outbreak command tree and runs each subcommand against the server level of the
 * command source. The three start forms differ only in how they find the species and the position:
 * from arguments, from the source entity, or by automatic selection. All of them then call
 * OutbreakManager.forceStartOutbreak. Stop and info read OutbreakState for the level, and info
 * combines it with timer and spawning settings from OutbreakConfigManager. Reload goes through
 * OutbreakConfigManager and the species check through SpeciesSelector, and neither reads outbreak
 * state. Each handler returns 1 on success, or 0 after sending an error, and Brigadier takes that
 * as the command result.
 */
package cobblemon.outbreaks.command;

import cobblemon.outbreaks.config.OutbreakConfigManager;
import cobblemon.outbreaks.outbreak.OutbreakManager;
import cobblemon.outbreaks.outbreak.OutbreakState;
import cobblemon.outbreaks.outbreak.ShinyRateCalculator;
import cobblemon.outbreaks.species.SpeciesSelector;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2262;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * Command system for the outbreaks mod.
 */
public class OutbreakCommands {

    /**
     * Builds one literal root, so the permission check declared on it gates every subcommand
     * beneath it. The lambdas read typed arguments from the context by name, so those strings must
     * match the argument node names exactly.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        // Only nodes that carry executes can run. Start works with zero, one or two arguments, and
        // species is a single unquoted word. Debug and debug checkspecies run nothing until the
        // trailing species argument is given.
        dispatcher.register(
                class_2170.method_9247("outbreak")
                        .requires(source -> source.method_9259(2)) // Requires permission level 2

                        // /outbreak start [<species> [<position>]]
                        .then(class_2170.method_9247("start")
                                .executes(OutbreakCommands::startOutbreakAtPlayerAutoSpecies)
                                .then(class_2170.method_9244("species", StringArgumentType.word())
                                        .executes(context -> startOutbreakAtPlayer(
                                                context, StringArgumentType.getString(context, "species")))
                                        .then(class_2170.method_9244("position", class_2262.method_9698())
                                                .executes(context -> startOutbreak(
                                                        context,
                                                        StringArgumentType.getString(context, "species"),
                                                        class_2262.method_48299(context, "position")))
                                        )
                                )
                        )

                        // /outbreak stop
                        .then(class_2170.method_9247("stop")
                                .executes(OutbreakCommands::stopOutbreak)
                        )

                        // /outbreak info
                        .then(class_2170.method_9247("info")
                                .executes(OutbreakCommands::getOutbreakInfo)
                        )

                        // /outbreak reload
                        .then(class_2170.method_9247("reload")
                                .executes(OutbreakCommands::reloadConfig)
                        )

                        // /outbreak debug checkspecies <species>
                        .then(class_2170.method_9247("debug")
                                .then(class_2170.method_9247("checkspecies")
                                        .then(class_2170.method_9244("species", StringArgumentType.word())
                                                .executes(OutbreakCommands::debugCheckSpecies)
                                        )
                                )
                        )
        );
    }

    /**
     * Start outbreak at specific position with specific species (requires species)
     */
    private static int startOutbreak(CommandContext<class_2168> context, String species, class_2338 position) {
        class_2168 source = context.getSource();
        // The position is applied in the source's own level, since the tree has no dimension
        // argument.
        class_3218 level = source.method_9225();

        // Neither species nor position is checked here, so what an unknown species does is decided
        // inside forceStartOutbreak.
        OutbreakManager.forceStartOutbreak(level, species, position);

        // Feedback is built lazily through a supplier and passes true, as every state-changing
        // success message here does. The info and debug output pass false.
        source.method_9226(
                () -> class_2561.method_43470("Started " + species + " outbreak at " +
                        position.method_10263() + ", " + position.method_10264() + ", " + position.method_10260())
                        .method_27692(class_124.field_1060), true
        );

        return 1;
    }

    /**
     * Start outbreak at the executing entity's position with specific species (species only)
     */
    private static int startOutbreakAtPlayer(CommandContext<class_2168> context, String species) {
        class_2168 source = context.getSource();

        // A source with no entity, such as the server console, has no position to fall back on, so
        // it has to use the three-argument form.
        if (source.method_9228() == null) {
            source.method_9213(
                    class_2561.method_43470("Must specify position or execute as an entity")
                            .method_27692(class_124.field_1061)
            );
            return 0;
        }

        class_3218 level = source.method_9225();
        // The entity's block position is used, so coordinates are floored: an entity at x = 10.7
        // starts the outbreak at x = 10, and one at x = -0.5 at x = -1.
        class_2338 position = source.method_9228().method_24515();

        OutbreakManager.forceStartOutbreak(level, species, position);

        source.method_9226(
                () -> class_2561.method_43470("Started " + species + " outbreak at " +
                        position.method_10263() + ", " + position.method_10264() + ", " + position.method_10260())
                        .method_27692(class_124.field_1060), true
        );

        return 1;
    }

    /**
     * Start outbreak at player's position with an auto-selected species (no args)
     */
    private static int startOutbreakAtPlayerAutoSpecies(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();

        // This is the same entity requirement as the species-only form. It is checked before
        // selection, because selection needs the position.
        if (source.method_9228() == null) {
            source.method_9213(
                    class_2561.method_43470("Must specify position or execute as an entity")
                            .method_27692(class_124.field_1061)
            );
            return 0;
        }

        class_3218 level = source.method_9225();
        class_3222 player = source.method_44023();
        class_2338 position = source.method_9228().method_24515();

        // The species comes from the level, the block position and the executing player, and this
        // form never asks the user for one.
        String species = OutbreakManager.selectSpeciesForLocation(level, position, player);
        // Null and blank results, such as an empty or all-space string, both count as no choice,
        // so no outbreak starts with an empty species.
        if (species == null || species.isBlank()) {
            source.method_9213(
                    class_2561.method_43470("Failed to select species for this location.")
                            .method_27692(class_124.field_1061)
            );
            return 0;
        }

        OutbreakManager.forceStartOutbreak(level, species, position);

        source.method_9226(
                () -> class_2561.method_43470("Started " + species + " outbreak at " +
                        position.method_10263() + ", " + position.method_10264() + ", " + position.method_10260())
                        .method_27692(class_124.field_1060), true
        );

        return 1;
    }

    /**
     * Stop outbreak command
     */
    private static int stopOutbreak(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        class_3218 level = source.method_9225();

        // Refuses with 0 when nothing is active, so forceEndOutbreak is only reached while the
        // state reports an active outbreak.
        OutbreakState state = OutbreakState.get(level);
        if (!state.hasActiveOutbreak()) {
            source.method_9213(
                    class_2561.method_43470("There is no active outbreak")
                            .method_27692(class_124.field_1061)
            );
            return 0;
        }

        // The species is read before the outbreak is ended, because the success message is sent
        // afterwards and needs the name.
        String species = state.getActiveOutbreak().getSpecies();
        OutbreakManager.forceEndOutbreak(level);

        source.method_9226(
                () -> class_2561.method_43470("Stopped the " + species + " outbreak")
                        .method_27692(class_124.field_1060), true
        );

        return 1;
    }

    /**
     * Get outbreak info command
     */
    private static int getOutbreakInfo(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        class_3218 level = source.method_9225();

        OutbreakState state = OutbreakState.get(level);

        // With no active outbreak, the reply is a countdown to the next one instead of outbreak
        // details.
        if (!state.hasActiveOutbreak()) {
            // Show next scheduled outbreak time
            int nextOutbreakTicks = OutbreakConfigManager.getConfig().getTimer().getIntervalTicks() -
                    state.getTicksSinceLastOutbreak();
            // Ticks are converted to seconds at 20 per second with integer division, which
            // truncates. For example, an interval of 36000 with 35990 elapsed leaves 10 ticks,
            // shown as 0 seconds.
            int nextOutbreakSeconds = nextOutbreakTicks / 20;

            source.method_9226(
                    () -> class_2561.method_43470("No active outbreak. Next outbreak in " + nextOutbreakSeconds + " seconds")
                            .method_27692(class_124.field_1054), false
            );
            return 1;
        }

        // The outbreak reference is captured once and read inside each message supplier below.
        OutbreakState.ActiveOutbreak outbreak = state.getActiveOutbreak();

        // Build info message
        source.method_9226(
                () -> class_2561.method_43470("=== Active Outbreak ===")
                        .method_27695(class_124.field_1065, class_124.field_1067), false
        );

        source.method_9226(
                () -> class_2561.method_43470("Species: " + outbreak.getSpecies()), false
        );

        source.method_9226(
                () -> class_2561.method_43470("Location: " + outbreak.getCenter().method_10263() + ", " +
                        outbreak.getCenter().method_10264() + ", " + outbreak.getCenter().method_10260()), false
        );

        // The wave total is read from the configuration at display time and is not stored on the
        // outbreak.
        source.method_9226(
                () -> class_2561.method_43470("Wave: " + outbreak.getCurrentWave() + " / " +
                        OutbreakConfigManager.getConfig().getSpawning().getWaves()), false
        );

        source.method_9226(
                () -> class_2561.method_43470("Defeated: " + outbreak.getTotalDefeated()), false
        );

        source.method_9226(
                () -> class_2561.method_43470("Captured: " + outbreak.getTotalCaptured()), false
        );

        source.method_9226(
                () -> class_2561.method_43470("Active Pokemon: " + outbreak.getSpawnedPokemon().size()), false
        );

        // Show current shiny rate
        source.method_9226(
                () -> class_2561.method_43470("Current Shiny Rate: " +
                                ShinyRateCalculator.getShinyRateDisplay(outbreak.getTotalEncountered()))
                        .method_27692(class_124.field_1076), false
        );

        // Time remaining
        int ticksRemaining = OutbreakConfigManager.getConfig().getTimer().getDurationTicks() -
                outbreak.getTicksActive();
        // The same truncating conversion applies here: a duration of 12000 with 3000 ticks active
        // leaves 9000 ticks, shown as 450 seconds.
        int secondsRemaining = ticksRemaining / 20;

        source.method_9226(
                () -> class_2561.method_43470("Time Remaining: " + secondsRemaining + " seconds")
                        .method_27692(class_124.field_1080), false
        );

        return 1;
    }

    /**
     * Reload config command
     */
    private static int reloadConfig(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();

        // Any exception from reloading becomes an error reply carrying its message and a 0 result,
        // instead of propagating out of the command.
        try {
            OutbreakConfigManager.reloadConfig();

            source.method_9226(
                    () -> class_2561.method_43470("Successfully reloaded outbreak configuration")
                            .method_27692(class_124.field_1060), true
            );
            return 1;
        } catch (Exception e) {
            source.method_9213(
                    class_2561.method_43470("Failed to reload configuration: " + e.getMessage())
                            .method_27692(class_124.field_1061)
            );
            return 0;
        }
    }

    /**
     * Debug command to inspect a species' blacklist status and labels.
     */
    private static int debugCheckSpecies(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        String speciesInput = StringArgumentType.getString(context, "species");
        // Resolution only confirms that the species exists and supplies the printed identifier.
        // The labels and reasons below are looked up from the raw input string.
        class_2960 resolvedSpeciesId = SpeciesSelector.resolveSpeciesId(speciesInput);
        if (resolvedSpeciesId == null) {
            source.method_9213(
                    class_2561.method_43470("Species '" + speciesInput + "' was not found in the Cobblemon species registry.")
                            .method_27692(class_124.field_1061)
            );
            return 0;
        }

        List<String> labels = SpeciesSelector.getSpeciesLabels(speciesInput);
        List<String> reasons = SpeciesSelector.getBlacklistReasons(speciesInput);
        // A species counts as blocked exactly when at least one blacklist reason comes back, so an
        // empty reason list prints NO.
        boolean blocked = !reasons.isEmpty();

        source.method_9226(
                () -> class_2561.method_43470("=== Outbreak Species Debug ===")
                        .method_27695(class_124.field_1065, class_124.field_1067), false
        );

        source.method_9226(
                () -> class_2561.method_43470("Species: " + resolvedSpeciesId)
                        .method_27692(class_124.field_1080), false
        );

        // YES or NO is appended as separate text so it can take its own formatting: the error
        // style when blocked and the success style when not.
        source.method_9226(
                () -> class_2561.method_43470("Blocked: ")
                        .method_27692(class_124.field_1080)
                        .method_10852(class_2561.method_43470(blocked ? "YES" : "NO")
                                .method_27692(blocked ? class_124.field_1061 : class_124.field_1060)), false
        );

        // An empty list prints (none). Otherwise the entries are joined with commas, so two labels
        // a and b show as "a, b".
        source.method_9226(
                () -> class_2561.method_43470("Labels: " + (labels.isEmpty() ? "(none)" : String.join(", ", labels)))
                        .method_27692(class_124.field_1080), false
        );

        source.method_9226(
                () -> class_2561.method_43470("Reasons: " + (reasons.isEmpty() ? "(none)" : String.join(", ", reasons)))
                        .method_27692(class_124.field_1080), false
        );

        return 1;
    }
}
