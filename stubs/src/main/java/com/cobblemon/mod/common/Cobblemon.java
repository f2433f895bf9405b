// Stand-in for Cobblemon's Cobblemon object, for running the mod without the game.
package com.cobblemon.mod.common;

import com.cobblemon.mod.common.api.spawning.BestSpawner;
import com.cobblemon.mod.common.config.CobblemonConfig;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

public final class Cobblemon {
    public static final Cobblemon INSTANCE = new Cobblemon();

    /**
     * This stub's config is a freshly constructed CobblemonConfig with its defaults, whereas
     * Cobblemon itself loads its config from a file.
     */
    private final CobblemonConfig config = new CobblemonConfig();
    private final BestSpawner bestSpawner = new BestSpawner();

    private Cobblemon() {
    }

    public CobblemonConfig getConfig() {
        return config;
    }

    public BestSpawner getBestSpawner() {
        return bestSpawner;
    }

    /** One section of the stand-in's data file: species, moves or spawns. */
    public static JsonObject readData() {
        try (Reader reader = new InputStreamReader(Objects.requireNonNull(
                Cobblemon.class.getResourceAsStream("/cobblemon/data.json")), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
