// Stand-in for Minecraft's MinecraftServer, for running the mod without the game.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.class_124;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_26;
import net.minecraft.class_2995;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3300;
import net.minecraft.class_3324;
import net.minecraft.server.level.ServerLevel;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

/**
 * The stand-in server: the overworld, the nether and the end, one player ("Player", permission
 * level 4, at 0.5, 64, 0.5 in the overworld), a scoreboard, saved data under {@code <folder>/data}
 * and data packs under {@code <folder>/datapacks}.
 */
public class MinecraftServer {
    private final List<class_3218> levels = new ArrayList<>();
    private final class_3324 playerList = new class_3324();
    private final class_2995 scoreboard = new class_2995();
    private final class_26 dataStorage;
    private final class_3300 resourceManager;
    private final CommandDispatcher<class_2168> commands = new CommandDispatcher<>();
    private final List<String> consoleOutput = new ArrayList<>();
    private Consumer<class_3218> levelTickHook = level -> { };
    private boolean printing;

    public MinecraftServer(Path folder, long seed) {
        this.dataStorage = new class_26(folder.resolve("data"));
        this.resourceManager = new class_3300(folder.resolve("datapacks"));
        levels.add(new ServerLevel(this, class_1937.field_25179, seed));
        levels.add(new ServerLevel(this, class_1937.field_25180, seed + 1));
        levels.add(new ServerLevel(this, class_1937.field_25181, seed + 2));
        playerList.method_14571().add(new class_3222(method_30002(), new class_243(0.5, 64, 0.5), "Player", 4));
    }

    public class_3324 method_3760() {
        return playerList;
    }

    public class_3218 method_30002() {
        return levels.get(0);
    }

    public Iterable<class_3218> method_3738() {
        return levels;
    }

    public class_3300 method_34864() {
        return resourceManager;
    }

    public class_2995 getScoreboard() {
        return scoreboard;
    }

    public class_26 getDataStorage() {
        return dataStorage;
    }

    public CommandDispatcher<class_2168> getCommands() {
        return commands;
    }

    /** Set by the loader: runs after each level's tick. */
    public void setLevelTickHook(Consumer<class_3218> levelTickHook) {
        this.levelTickHook = levelTickHook;
    }

    /** One server tick: every level ticks, then the loader's end-of-level-tick hook runs for it. */
    public void tick() {
        for (class_3218 level : levels) {
            level.tick();
            levelTickHook.accept(level);
        }
    }

    public void save() {
        dataStorage.save();
    }

    /** The server console as a command source: no entity, the overworld, permission level 4. */
    public class_2168 createCommandSourceStack() {
        return new class_2168(method_30002(), null, new class_243(0, 64, 0), 4, message -> {
            consoleOutput.add(message.getString());
            print("[Server] " + message.getString());
        });
    }

    /** A player as a command source; feedback goes to its chat. */
    public class_2168 createCommandSourceStack(class_3222 player) {
        return new class_2168((class_3218) player.method_37908(), player, player.method_19538(), player.getPermissionLevel(), player::sendSystemMessage);
    }

    /** Runs one command through the dispatcher; a syntax error goes back to the source. */
    public int runCommand(String command, class_2168 source) {
        try {
            return commands.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.method_9213(class_2561.method_43470(e.getMessage()).method_27692(class_124.field_1061));
            return 0;
        }
    }

    public List<String> getConsoleOutput() {
        return Collections.unmodifiableList(consoleOutput);
    }

    public void setPrinting(boolean printing) {
        this.printing = printing;
    }

    /** Prints a line of what the players and the console see, when the server runs interactively. */
    public void print(String line) {
        if (printing) {
            System.out.println(line);
        }
    }
}
