// Stand-in for Minecraft's ServerLevel (intermediary class_3218), for running the mod without the game.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * One dimension of the stand-in server. The overworld is flat ground, solid from y=-64 up to y=63,
 * with a lake of water at x 80..111, z -16..15, y 56..63 (river biome) in plains; the other
 * dimensions are air. Entities are seen only while their chunk is loaded, that is within 10 chunks
 * of a player in this level.
 */
public class class_3218 extends class_1937 {
    private static final int MIN_Y = -64;
    private static final int LOADED_CHUNK_RADIUS = 10;
    private static final class_6862<class_1959> IS_OVERWORLD = biomeTag("is_overworld");
    private static final class_6862<class_1959> IS_RIVER = biomeTag("is_river");
    private static final class_6880<class_1959> PLAINS = biome("plains", Set.of(IS_OVERWORLD));
    private static final class_6880<class_1959> RIVER = biome("river", Set.of(IS_OVERWORLD, IS_RIVER));

    private final MinecraftServer server;
    private final class_5321<class_1937> dimension;
    private final class_5819 random;
    /**
     * A fixed 512-block square centred on the origin, unlike Minecraft's default border, which is
     * far larger.
     */
    private final class_2784 worldBorder = new class_2784(256);
    private final Map<UUID, class_1297> entities = new LinkedHashMap<>();
    private final List<SentParticle> particles = new ArrayList<>();
    private final List<PlayedSound> sounds = new ArrayList<>();

    public class_3218(MinecraftServer server, class_5321<class_1937> dimension, long seed) {
        this.server = server;
        this.dimension = dimension;
        this.random = new class_5819(new Random(seed));
    }

    public class_5321<class_1937> method_27983() {
        return dimension;
    }

    public MinecraftServer method_8503() {
        return server;
    }

    public class_5819 method_8409() {
        return random;
    }

    /** Whether the block's chunk is within 10 chunks of a player in this level. */
    public boolean method_8477(class_2338 pos) {
        for (class_3222 player : method_18456()) {
            class_2338 at = player.method_24515();
            if (Math.abs((at.method_10263() >> 4) - (pos.method_10263() >> 4)) <= LOADED_CHUNK_RADIUS
                    && Math.abs((at.method_10260() >> 4) - (pos.method_10260() >> 4)) <= LOADED_CHUNK_RADIUS) {
                return true;
            }
        }
        return false;
    }

    public class_2680 method_8320(class_2338 pos) {
        if (dimension != field_25179 || pos.method_10264() < MIN_Y || pos.method_10264() > 63) {
            return class_2680.AIR;
        }
        return inLake(pos) && pos.method_10264() >= 56 ? class_2680.WATER : class_2680.STONE;
    }

    public class_3610 method_8316(class_2338 pos) {
        return method_8320(pos).method_26227();
    }

    public class_6880<class_1959> method_23753(class_2338 pos) {
        return dimension == field_25179 && inLake(pos) ? RIVER : PLAINS;
    }

    public int method_31600() {
        return 320;
    }

    public class_2784 method_8621() {
        return worldBorder;
    }

    public boolean method_8649(class_1297 entity) {
        entity.setLevel(this);
        entities.put(entity.getUUID(), entity);
        updateLoaded(entity);
        // Always true here, even when it replaces an entity of the same UUID, unlike Minecraft,
        // which refuses a duplicate UUID and returns false.
        return true;
    }

    void removeEntity(class_1297 entity) {
        entities.remove(entity.getUUID());
    }

    public class_1297 method_14190(UUID uuid) {
        class_1297 entity = entities.get(uuid);
        return entity != null && entity.loaded ? entity : null;
    }

    public <T extends class_1297> List<T> method_18467(Class<T> type, class_238 box) {
        List<T> found = new ArrayList<>();
        for (class_1297 entity : entities.values()) {
            if (entity.loaded && type.isInstance(entity) && box.contains(entity.method_19538())) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    /** Every entity of the level, loaded or not. */
    public List<class_1297> getAllEntities() {
        return List.copyOf(entities.values());
    }

    public List<class_3222> method_18456() {
        return server.method_3760().method_14571().stream().filter(player -> player.method_37908() == this).toList();
    }

    public class_2995 method_14170() {
        return server.getScoreboard();
    }

    public class_26 method_17983() {
        return server.getDataStorage();
    }

    public int method_14199(class_2398 type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        particles.add(new SentParticle(type, new class_243(x, y, z), count));
        // Returns the requested count here, unlike Minecraft, which returns how many players the
        // particles were sent to; nothing is sent, only recorded.
        return count;
    }

    public void method_8396(class_3222 except, class_2338 pos, class_3417 sound, class_3419 source, float volume, float pitch) {
        sounds.add(new PlayedSound(sound, pos, volume, pitch));
    }

    public List<SentParticle> getParticles() {
        return Collections.unmodifiableList(particles);
    }

    public List<PlayedSound> getSounds() {
        return Collections.unmodifiableList(sounds);
    }

    /** One tick: entities whose chunk loaded again are loaded into the level. */
    public void tick() {
        for (class_1297 entity : List.copyOf(entities.values())) {
            updateLoaded(entity);
        }
    }

    private void updateLoaded(class_1297 entity) {
        boolean loaded = method_8477(entity.method_24515());
        if (loaded && !entity.loaded) {
            entity.loaded = true;
            entity.onLoaded();
        } else if (!loaded) {
            entity.loaded = false;
        }
    }

    private static boolean inLake(class_2338 pos) {
        return pos.method_10263() >= 80 && pos.method_10263() <= 111 && pos.method_10260() >= -16 && pos.method_10260() <= 15;
    }

    private static class_6862<class_1959> biomeTag(String name) {
        return class_6862.method_40092(class_7924.field_41236, class_2960.method_60654(name));
    }

    private static class_6880<class_1959> biome(String name, Set<class_6862<class_1959>> tags) {
        return new class_6880.Of<>(Optional.of(class_5321.create(class_7924.field_41236, class_2960.method_60654(name))), tags);
    }

    /** A particle sent to the level's players. */
    public record SentParticle(class_2398 type, class_243 position, int count) {
    }

    /** A sound played in the level. */
    public record PlayedSound(class_3417 sound, class_2338 pos, float volume, float pitch) {
    }
}
