package cobblemon.outbreaks;

import cobblemon.outbreaks.config.OutbreakConfigManager;
import cobblemon.outbreaks.outbreak.OutbreakState;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

/**
 * The stand-in server with the mod loaded through its loader entry class, as a server owner starts
 * it, in the tests' working directory: config/ and world/ there belong to the server under test.
 */
public final class TestServer {
    public static final Path CONFIG = Path.of("config", "cobblemon_outbreaks.json");

    public final MinecraftServer server;

    private TestServer(MinecraftServer server) {
        this.server = server;
    }

    /** A fresh server: no config file, no saved world, no data packs. */
    public static TestServer fresh(String... extraMods) {
        deleteTree(Path.of("config"));
        deleteTree(Path.of("world"));
        return start(false, extraMods);
    }

    /** A fresh server whose config file is written first, as a server owner would edit it. */
    public static TestServer withConfig(String json) {
        deleteTree(Path.of("config"));
        deleteTree(Path.of("world"));
        writeFile(CONFIG, json);
        return start(false);
    }

    /**
     * Starts on the files left by an earlier server (a restart), through Fabric or NeoForge. As in
     * a new server process, the mod has no settings loaded yet.
     */
    public static TestServer start(boolean neoforge, String... extraMods) {
        try {
            Field config = OutbreakConfigManager.class.getDeclaredField("config");
            config.setAccessible(true);
            config.set(null, null);
            return new TestServer(Main.start(Path.of("world"), neoforge, extraMods));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** One line typed at the server: "/..." by the player, else at the console. */
    public TestServer run(String line) {
        Main.command(server, line);
        return this;
    }

    public TestServer ticks(int count) {
        for (int i = 0; i < count; i++) {
            server.tick();
        }
        return this;
    }

    public class_3218 overworld() {
        return server.method_30002();
    }

    public class_3222 player() {
        return server.method_3760().method_14571().get(0);
    }

    /** The text of every chat line the player received. */
    public List<String> chat() {
        return player().getChat().stream().map(class_2561::getString).toList();
    }

    public String lastChat() {
        List<String> chat = chat();
        return chat.isEmpty() ? "" : chat.get(chat.size() - 1);
    }

    public OutbreakState state() {
        return OutbreakState.get(overworld());
    }

    public OutbreakState.ActiveOutbreak outbreak() {
        return state().getActiveOutbreak();
    }

    /** The Pokémon entities in the overworld, loaded or not. */
    public List<PokemonEntity> pokemon() {
        return overworld().getAllEntities().stream()
                .filter(PokemonEntity.class::isInstance).map(PokemonEntity.class::cast).toList();
    }

    public void save() {
        server.save();
    }

    public static void writeFile(Path file, String text) {
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, text);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void deleteTree(Path root) {
        if (!Files.exists(root)) {
            return;
        }
        try (Stream<Path> paths = Files.walk(root)) {
            for (Path path : paths.sorted(Comparator.reverseOrder()).toList()) {
                Files.delete(path);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
