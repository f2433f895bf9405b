package cobblemon.outbreaks.outbreak;

/**
 * Where an outbreak's Pokemon spawn: on land or in water. Saved state stores name().
 */
public enum OutbreakSpawnEnvironment {
    LAND,
    WATER;

    public boolean isWater() {
        return this == WATER;
    }

    /**
     * The constant of that name; LAND for null or an unknown name.
     */
    public static OutbreakSpawnEnvironment fromName(String name) {
        for (OutbreakSpawnEnvironment environment : values()) {
            if (environment.name().equals(name)) {
                return environment;
            }
        }
        return LAND;
    }
}
