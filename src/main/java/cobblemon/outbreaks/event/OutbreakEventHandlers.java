/*
 * Subscribes to three Cobblemon events and hands each one to OutbreakManager, but only when a
 * server-side level can be found. A capture first clears a nickname that starts with the legacy
 * prefix, then reports the capture by the Pokemon's UUID. A faint is reported as a defeat only for
 * Pokemon with no owner whose entity sits in a server level. An entity load passes the entity
 * itself through. Each callback returns Unit.INSTANCE because the Cobblemon subscribe API takes
 * Kotlin functions.
 */
package cobblemon.outbreaks.event;

import cobblemon.outbreaks.outbreak.OutbreakManager;

import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.pokemon.Pokemon;

import kotlin.Unit;

import net.minecraft.class_3218;

public class OutbreakEventHandlers {
    /**
     * Only nicknames that start with this exact text, trailing space included, are cleared. For
     * example, "Outbreak Pikachu" is cleared but "Outbreaker" is kept.
     */
    private static final String LEGACY_OUTBREAK_NICKNAME_PREFIX = "Outbreak ";

    public static void registerEvents() {
        // Handle player capturing Pokemon
        CobblemonEvents.POKEMON_CAPTURED.subscribe(Priority.NORMAL, event -> {
            var level = event.getPlayer().method_37908();
            // Client-side levels fail this check, so the manager is only ever called with a server
            // level.
            if (!(level instanceof class_3218 serverLevel))
                return Unit.INSTANCE;
            
            Pokemon pokemon = event.getPokemon();
            if (pokemon == null)
                return Unit.INSTANCE;

            // This runs before the manager call. Any exception inside it is swallowed, so the
            // capture is still reported.
            clearLegacyOutbreakNickname(pokemon);
            OutbreakManager.onPokemonCaptured(serverLevel, pokemon.getUuid());
            return Unit.INSTANCE;
        });

        // Handle wild Pokemon being defeated
        CobblemonEvents.POKEMON_FAINTED.subscribe(Priority.NORMAL, event -> {
            Pokemon pokemon = event.getPokemon();
            
            // Check if wild Pokemon (no owner)
            if (pokemon == null || pokemon.getOwnerUUID() != null)
                return Unit.INSTANCE;
            
            // Get the world from the Pokemon entity
            class_3218 level = getServerLevel(pokemon);
            // A null result covers three cases: the Pokemon has no entity, the entity is in a
            // non-server level, or the lookup threw. Such faints are dropped without notifying the
            // manager.
            if (level == null)
                return Unit.INSTANCE;

            OutbreakManager.onPokemonDefeated(level, pokemon.getUuid());
            return Unit.INSTANCE;
        });

        // Handle Pokemon entity loading
        CobblemonEvents.POKEMON_ENTITY_LOAD.subscribe(Priority.NORMAL, event -> {
            var level = event.getPokemonEntity().method_37908();
            if (!(level instanceof class_3218 serverLevel))
                return Unit.INSTANCE;

            OutbreakManager.onPokemonEntityLoaded(serverLevel, event.getPokemonEntity());
            return Unit.INSTANCE;
        });
    }

    /**
     * Get the server world for a Pokemon.
     */
    private static class_3218 getServerLevel(Pokemon pokemon) {
        // Any exception from getEntity or the level lookup is swallowed and treated the same as
        // having no level.
        try {
            if (pokemon.getEntity() != null) {
                var world = pokemon.getEntity().method_37908();
                if (world instanceof class_3218 serverLevel) {
                    return serverLevel;
                }
            }
        } catch (Exception e) {
            // Ignore
        }
        return null;
    }

    private static void clearLegacyOutbreakNickname(Pokemon pokemon) {
        try {
            var nickname = pokemon.getNickname();
            if (nickname == null)
                return;

            String value = nickname.getString();
            if (value != null && value.startsWith(LEGACY_OUTBREAK_NICKNAME_PREFIX)) {
                pokemon.setNickname(null);
            }
        } catch (Exception e) {
            // Ignore
        }
    }
}
