// Stand-in for Minecraft's dedicated server start (net.minecraft.server.Main), for running the mod without the game.
package net.minecraft.server;

import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent;
import com.cobblemon.mod.common.api.events.pokemon.PokemonFaintedEvent;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.architectury.platform.Platform;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7225;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Starts the stand-in server with the mod: loads it through its Fabric entry point (or, with
 * {@code --neoforge}, its NeoForge {@code @Mod} class), registers the commands, ticks every level
 * 20 times a second and runs each line of standard input as a command: from the player when it
 * starts with "/", else from the console. {@code stop} or the end of input saves and exits.
 */
public final class Main {
    private static final String END_OF_INPUT = "\u0000end";
    private static final Set<String> HOST_MODS = Set.of("minecraft", "cobblemon");

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        MinecraftServer server = start(Path.of("world"), Arrays.asList(args).contains("--neoforge"));
        server.setPrinting(true);
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            } catch (IOException ignored) {
                // End of input.
            }
            lines.add(END_OF_INPUT);
        }, "Server console");
        reader.setDaemon(true);
        reader.start();
        System.out.println("Done! Type /outbreak ... as the player, or stop.");

        long nextTick = System.nanoTime();
        while (true) {
            for (String line = lines.poll(); line != null; line = lines.poll()) {
                if (line.equals(END_OF_INPUT) || line.trim().equals("stop")) {
                    server.save();
                    System.out.println("Saved the world. Stopping the server.");
                    return;
                }
                command(server, line.trim());
            }
            server.tick();
            nextTick += 50_000_000L;
            long wait = nextTick - System.nanoTime();
            if (wait > 0) {
                Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
            }
        }
    }

    /**
     * Makes the world in the folder and loads the mod through its loader; every hook of an earlier
     * start is dropped first. The extra mod ids are reported as loaded by Architectury.
     */
    public static MinecraftServer start(Path folder, boolean neoforge, String... extraMods) throws Exception {
        ServerTickEvents.END_WORLD_TICK.clear();
        CommandRegistrationCallback.EVENT.clear();
        NeoForge.EVENT_BUS = BusBuilder.builder().build();
        CobblemonEvents.POKEMON_CAPTURED.clear();
        CobblemonEvents.POKEMON_FAINTED.clear();
        CobblemonEvents.POKEMON_ENTITY_LOAD.clear();

        MinecraftServer server = new MinecraftServer(folder, System.nanoTime());
        Set<String> mods = new HashSet<>(HOST_MODS);
        mods.addAll(List.of(extraMods));
        if (neoforge) {
            String modId = readModId();
            mods.add(modId);
            Platform.setLoadedMods(mods);
            IEventBus modBus = BusBuilder.builder().build();
            findModClass(modId).getConstructor(IEventBus.class).newInstance(modBus);
            NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands()));
            server.setLevelTickHook(level -> NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(level)));
        } else {
            JsonObject descriptor = readResource("fabric.mod.json", reader -> JsonParser.parseReader(reader).getAsJsonObject());
            mods.add(descriptor.get("id").getAsString());
            Platform.setLoadedMods(mods);
            for (JsonElement entrypoint : descriptor.getAsJsonObject("entrypoints").getAsJsonArray("main")) {
                String className = entrypoint.isJsonObject() ? entrypoint.getAsJsonObject().get("value").getAsString() : entrypoint.getAsString();
                ((ModInitializer) Class.forName(className).getConstructor().newInstance()).onInitialize();
            }
            CommandRegistrationCallback.EVENT.invoker().register(server.getCommands(), new class_7225.class_7874() {
            }, class_2170.class_5364.DEDICATED);
            server.setLevelTickHook(level -> ServerTickEvents.END_WORLD_TICK.invoker().onEndTick(level));
        }
        return server;
    }

    /**
     * Runs one typed line: from the player when it starts with "/", else from the console. Besides
     * the mod's commands it knows {@code tick sprint <ticks>}, {@code tp <x> <y> <z>}, {@code catch}
     * and {@code defeat}.
     */
    public static void command(MinecraftServer server, String line) {
        class_3222 player = server.method_3760().method_14571().get(0);
        boolean asPlayer = line.startsWith("/");
        String input = asPlayer ? line.substring(1) : line;
        class_2168 source = asPlayer ? server.createCommandSourceStack(player) : server.createCommandSourceStack();
        String[] words = input.split(" ");
        try {
            switch (words[0]) {
                case "tick" -> {
                    if (words.length != 3 || !words[1].equals("sprint")) {
                        throw new IllegalArgumentException("Usage: tick sprint <ticks>");
                    }
                    int ticks = Integer.parseInt(words[2]);
                    for (int i = 0; i < ticks; i++) {
                        server.tick();
                    }
                    reply(source, "Sprinted " + ticks + " ticks");
                }
                case "tp" -> {
                    if (words.length != 4) {
                        throw new IllegalArgumentException("Usage: tp <x> <y> <z>");
                    }
                    player.method_33574(new class_243(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3])));
                    reply(source, "Teleported Player to " + player.method_19538());
                }
                case "catch", "defeat" -> {
                    PokemonEntity target = nearestWildPokemon(player);
                    if (target == null) {
                        throw new IllegalArgumentException("There is no wild Pokémon near Player");
                    }
                    String name = target.getPokemon().getSpecies().getName();
                    if (words[0].equals("catch")) {
                        target.getPokemon().setOwnerUUID(player.getUUID());
                        CobblemonEvents.POKEMON_CAPTURED.post(new PokemonCapturedEvent(target.getPokemon(), player));
                        reply(source, "Player caught " + name);
                    } else {
                        CobblemonEvents.POKEMON_FAINTED.post(new PokemonFaintedEvent(target.getPokemon()));
                        reply(source, "Player defeated " + name);
                    }
                    target.method_31472();
                }
                default -> server.runCommand(input, source);
            }
        } catch (IllegalArgumentException e) {
            source.method_9213(class_2561.method_43470(e.getMessage()).method_27692(class_124.field_1061));
        }
    }

    private static void reply(class_2168 source, String message) {
        source.method_9226(() -> class_2561.method_43470(message), false);
    }

    /** The nearest loaded Pokémon entity with no owner, in the player's level. */
    private static PokemonEntity nearestWildPokemon(class_3222 player) {
        class_3218 level = (class_3218) player.method_37908();
        return level.method_18467(PokemonEntity.class, new class_238(player.method_24515()).method_1014(512)).stream()
                .filter(entity -> entity.getPokemon().getOwnerUUID() == null)
                .min(Comparator.comparingDouble(entity -> entity.method_5649(player.method_23317(), player.method_23318(), player.method_23321())))
                .orElse(null);
    }

    private static String readModId() throws IOException {
        String toml = readResource("META-INF/neoforge.mods.toml", reader -> new BufferedReader(reader).lines().reduce("", (a, b) -> a + b + "\n"));
        Matcher matcher = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(toml);
        if (!matcher.find()) {
            throw new IllegalStateException("No modId in META-INF/neoforge.mods.toml");
        }
        return matcher.group(1);
    }

    /** The class annotated @Mod with that id, in the classpath root that holds the mods.toml. */
    private static Class<?> findModClass(String modId) throws Exception {
        URI uri = Objects.requireNonNull(Main.class.getClassLoader().getResource("META-INF/neoforge.mods.toml")).toURI();
        if (uri.getScheme().equals("jar")) {
            try {
                FileSystems.getFileSystem(uri);
            } catch (FileSystemNotFoundException e) {
                FileSystems.newFileSystem(uri, Map.of());
            }
        }
        Path root = Path.of(uri).getParent().getParent();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                String relative = root.relativize(file).toString();
                String name = relative.substring(0, relative.length() - ".class".length()).replace(file.getFileSystem().getSeparator(), ".");
                Class<?> type = Class.forName(name, false, Main.class.getClassLoader());
                Mod mod = type.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(modId)) {
                    return type;
                }
            }
        }
        throw new IllegalStateException("No class annotated @Mod(\"" + modId + "\")");
    }

    private static <T> T readResource(String name, ResourceReader<T> read) throws IOException {
        URL url = Objects.requireNonNull(Main.class.getClassLoader().getResource(name), "No " + name + " on the classpath");
        try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return read.apply(reader);
        }
    }

    @FunctionalInterface
    private interface ResourceReader<T> {
        T apply(Reader reader) throws IOException;
    }
}
