// Stand-in for Minecraft's PlayerList (intermediary class_3324), for running the mod without the game.
package net.minecraft;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

/** The players online. */
public final class class_3324 {
    private static final Logger LOGGER = LoggerFactory.getLogger("Minecraft");

    private final List<class_3222> players = new ArrayList<>();

    public List<class_3222> method_14571() {
        return players;
    }

    /** Every player receives the message in chat, and the server log prints it. */
    public void method_43514(class_2561 message, boolean overlay) {
        LOGGER.info("[System] {}", message.getString());
        for (class_3222 player : players) {
            player.sendSystemMessage(message);
        }
    }
}
