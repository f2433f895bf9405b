// Stand-in for Cobblemon's SpawnablePositionType, for running the mod without the game.
package com.cobblemon.mod.common.api.spawning.position;

import java.util.List;

/** A kind of spawnable position: grounded, surface, submerged or seafloor. */
public final class SpawnablePositionType<P extends SpawnablePosition> {
    public static final SpawnablePositionType<SpawnablePosition> GROUNDED = new SpawnablePositionType<>("grounded");
    public static final SpawnablePositionType<SpawnablePosition> SURFACE = new SpawnablePositionType<>("surface");
    public static final SpawnablePositionType<SpawnablePosition> SUBMERGED = new SpawnablePositionType<>("submerged");
    public static final SpawnablePositionType<SpawnablePosition> SEAFLOOR = new SpawnablePositionType<>("seafloor");

    private final String name;

    private SpawnablePositionType(String name) {
        this.name = name;
    }

    public static SpawnablePositionType<?> byName(String name) {
        return List.of(GROUNDED, SURFACE, SUBMERGED, SEAFLOOR).stream()
                .filter(type -> type.name.equals(name))
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Unknown spawnable position type " + name));
    }

    public String getName() {
        return name;
    }

    public float getWeight() {
        return 1.0F;
    }

    @Override
    public String toString() {
        return name;
    }
}
