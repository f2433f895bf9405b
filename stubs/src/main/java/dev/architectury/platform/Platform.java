// Stand-in for Architectury's Platform, for running the mod without the game.
package dev.architectury.platform;

import java.util.Set;

public final class Platform {
    private static Set<String> loadedMods = Set.of();

    private Platform() {
    }

    public static boolean isModLoaded(String id) {
        return loadedMods.contains(id);
    }

    /** Set by the stand-in server at each start. */
    public static void setLoadedMods(Set<String> ids) {
        loadedMods = Set.copyOf(ids);
    }
}
