// Stand-in for NeoForge's RegisterCommandsEvent, for running the mod without the game.
package net.neoforged.neoforge.event;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.class_2168;
import net.neoforged.bus.api.Event;

/** Posted when the server registers its commands. */
public class RegisterCommandsEvent extends Event {
    private final CommandDispatcher<class_2168> dispatcher;

    public RegisterCommandsEvent(CommandDispatcher<class_2168> dispatcher) {
        this.dispatcher = dispatcher;
    }

    public CommandDispatcher<class_2168> getDispatcher() {
        return dispatcher;
    }
}
