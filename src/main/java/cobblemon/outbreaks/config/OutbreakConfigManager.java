/*
 * Keeps one process-wide OutbreakConfig, read from and written to config/cobblemon_outbreaks.json
 * as pretty-printed JSON. getConfig loads it lazily on first use, and reloadConfig reads the file
 * again. A load decodes the file with OutbreakConfig.CODEC, then checks the raw JSON for legacy
 * fields: it may reset min_iv_value, and it rewrites the file when older keys are present or newer
 * ones are missing, so the file gains any new fields with their defaults. All methods share the
 * static config field, and saveConfig writes whatever that field holds.
 */
package cobblemon.outbreaks.config;

import cobblemon.outbreaks.CobblemonOutbreaks;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Manages loading and saving of the outbreak configuration.
 */
public class OutbreakConfigManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String CONFIG_FILE_NAME = "cobblemon_outbreaks.json";
    
    /**
     * Null until the first load. Each load or migration replaces the whole object rather than
     * changing it in place.
     */
    private static OutbreakConfig config;

    /**
     * Load the configuration from disk, creating defaults if needed.
     */
    public static void loadConfig() {
        Path configPath = getConfigPath();
        File configFile = configPath.toFile();

        // Defaults are assigned before saveConfig because saveConfig encodes this field, which is
        // still null on a first load.
        if (!configFile.exists()) {
            CobblemonOutbreaks.LOGGER.info("Config file not found, creating default config...");
            config = OutbreakConfig.defaultInstance();
            saveConfig();
            return;
        }

        try (FileReader reader = new FileReader(configFile)) {
            JsonElement jsonElement = JsonParser.parseReader(reader);
            // resultOrPartial logs each decode error and keeps a partial result when one can be
            // built. Defaults are used only when no result is produced at all.
            config = OutbreakConfig.CODEC.parse(JsonOps.INSTANCE, jsonElement)
                    .resultOrPartial(error -> CobblemonOutbreaks.LOGGER.error("Failed to parse config: {}", error))
                    .orElse(OutbreakConfig.defaultInstance());

            // The migration runs after decoding because it reads and replaces the decoded config.
            // It runs before the rewrite check so that a legacy-triggered save also writes the
            // migrated min_iv_value.
            boolean migratedLegacyBoostMin = applyLegacyBoostMinMigration(jsonElement);
            // Only one branch runs, so a load saves the file at most once. The legacy rewrite
            // takes precedence.
            if (shouldRewriteLegacyConfig(jsonElement)) {
                CobblemonOutbreaks.LOGGER.info("Detected legacy outbreak config fields. Rewriting config with current defaults merged in.");
                saveConfig();
            } else if (migratedLegacyBoostMin) {
                CobblemonOutbreaks.LOGGER.info("Applied legacy IV range migration. Rewriting config with updated min_iv_value.");
                saveConfig();
            }
            CobblemonOutbreaks.LOGGER.info("Successfully loaded outbreak config");
        } catch (IOException e) {
            CobblemonOutbreaks.LOGGER.error("Failed to load config file", e);
            config = OutbreakConfig.defaultInstance();
        } catch (JsonParseException e) {
            // A file that is not valid JSON: a reload reports the error and keeps the current
            // settings; the first load falls back to defaults, leaving the file as it was.
            if (config != null) {
                // The exception propagates out of reloadConfig to its caller.
                throw e;
            }
            CobblemonOutbreaks.LOGGER.error("Failed to parse config file", e);
            config = OutbreakConfig.defaultInstance();
        }
    }

    /**
     * Save the current configuration to disk.
     */
    public static void saveConfig() {
        Path configPath = getConfigPath();
        
        try {
            // Creates config/ on the first save. If the directory already exists, this call does
            // nothing.
            Files.createDirectories(configPath.getParent());
            
            // orElseThrow throws an unchecked NoSuchElementException when encoding yields nothing.
            // The IOException handler below does not catch it.
            JsonElement jsonElement = OutbreakConfig.CODEC.encodeStart(JsonOps.INSTANCE, config)
                    .resultOrPartial(error -> CobblemonOutbreaks.LOGGER.error("Failed to encode config: {}", error))
                    .orElseThrow();
            
            // FileWriter truncates any existing file, so the whole file is replaced by the encoded
            // config.
            try (FileWriter writer = new FileWriter(configPath.toFile())) {
                GSON.toJson(jsonElement, writer);
            }
            
            CobblemonOutbreaks.LOGGER.info("Successfully saved outbreak config");
        } catch (IOException e) {
            CobblemonOutbreaks.LOGGER.error("Failed to save config file", e);
        }
    }

    /**
     * Get the path to the configuration file.
     */
    private static Path getConfigPath() {
        // The path is relative, so it resolves against the process working directory.
        return Paths.get("config", CONFIG_FILE_NAME);
    }

    /**
     * Get the current configuration.
     */
    public static OutbreakConfig getConfig() {
        // The first call triggers a load. Later calls return the cached object without touching
        // the disk.
        if (config == null) {
            loadConfig();
        }
        return config;
    }

    /**
     * Reload the configuration from disk.
     */
    public static void reloadConfig() {
        CobblemonOutbreaks.LOGGER.info("Reloading outbreak config...");
        loadConfig();
    }

    /**
     * Works on the raw JSON rather than the decoded object, because the codec fills missing keys
     * silently. It returns true when the root is not an object, when display or pokemon_boosts is
     * not an object, when any of the three newer keys is missing, or when the old use_full_range
     * key is still present. For example, a pokemon_boosts block without
     * guaranteed_perfect_ivs_per_wave returns true, and the rewrite adds that key with [1, 2, 3,
     * 4].
     */
    private static boolean shouldRewriteLegacyConfig(JsonElement rootElement) {
        if (rootElement == null || !rootElement.isJsonObject()) {
            return true;
        }

        JsonObject root = rootElement.getAsJsonObject();
        JsonObject display = getChildObject(root, "display");
        JsonObject boosts = getChildObject(root, "pokemon_boosts");

        if (display == null || boosts == null) {
            return true;
        }

        return !display.has("show_outbreak_glow")
                || !boosts.has("enable_wave_based_guaranteed_ivs")
                || !boosts.has("guaranteed_perfect_ivs_per_wave")
                || boosts.has("use_full_range_for_non_perfect_ivs");
    }

    /**
     * Returns null when the key is absent or its value is not an object. For example, "display":
     * true gives null.
     */
    private static JsonObject getChildObject(JsonObject parent, String key) {
        if (parent.has(key) && parent.get(key).isJsonObject()) {
            return parent.getAsJsonObject(key);
        }
        return null;
    }

    /**
     * Carries over the old full-range flag by setting min_iv_value to 0. It returns false, leaving
     * config alone, when the flag is missing, not a boolean (getAsBoolean throws and the exception
     * is caught), false, or when min_iv_value is already 0. For example, a flag of true with
     * min_iv_value 10 gives min_iv_value 0 and returns true.
     */
    private static boolean applyLegacyBoostMinMigration(JsonElement rootElement) {
        if (rootElement == null || !rootElement.isJsonObject() || config == null) {
            return false;
        }

        JsonObject root = rootElement.getAsJsonObject();
        JsonObject boosts = getChildObject(root, "pokemon_boosts");
        if (boosts == null || !boosts.has("use_full_range_for_non_perfect_ivs")) {
            return false;
        }

        boolean legacyFullRange = false;
        try {
            legacyFullRange = boosts.get("use_full_range_for_non_perfect_ivs").getAsBoolean();
        } catch (Exception ignored) {
            return false;
        }

        if (!legacyFullRange) {
            return false;
        }

        // The config classes are immutable, so the migration rebuilds both PokemonBoostConfig and
        // OutbreakConfig. Arguments must stay in constructor order; the min IV value is the fifth
        // argument.
        PokemonBoostConfig current = config.getPokemonBoosts();
        if (current.getMinIvValue() == 0) {
            return false;
        }

        PokemonBoostConfig migrated = new PokemonBoostConfig(
                current.isEnableIvBoost(),
                current.getGuaranteedPerfectIvs(),
                current.isEnableWaveBasedGuaranteedIvs(),
                current.getGuaranteedPerfectIvsPerWave(),
                0,
                current.isEnableHiddenAbility(),
                current.getHiddenAbilityChance(),
                current.isEnableEggMoves(),
                current.getEggMoveChance(),
                current.getMaxEggMoves()
        );

        // Every section except pokemon_boosts is passed through unchanged from the decoded config.
        config = new OutbreakConfig(
                config.getTimer(),
                config.getSpawning(),
                config.getLocation(),
                config.getSpecies(),
                config.getShiny(),
                config.getBiomeFilters(),
                config.getMessages(),
                config.getRewards(),
                migrated,
                config.getDisplay(),
                config.getAdvanced()
        );
        return true;
    }

}
