// Stand-in for DataFixerUpper's JsonOps, for running the mod without the game.
package com.mojang.serialization;

/** Selects JSON (gson's JsonElement), the only format these stand-ins support. */
public final class JsonOps {
    public static final JsonOps INSTANCE = new JsonOps();

    private JsonOps() {
    }
}
