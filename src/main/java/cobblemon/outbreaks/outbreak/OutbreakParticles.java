/*
 * Spawns server-side particles for outbreaks, driven by a tick counter the caller supplies.
 * spawnOutbreakParticles is gated by config and runs only on every 20th tick. It draws a rotating
 * two-ring spiral above the center block, and on every 60th tick it adds a burst.
 * spawnShinyParticles scatters random sparkles around a position and does not check config.
 */
package cobblemon.outbreaks.outbreak;

import cobblemon.outbreaks.config.OutbreakConfigManager;

import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_3218;

public class OutbreakParticles {
    /**
     * Spawn particles around an active outbreak
     */
    public static void spawnOutbreakParticles(class_3218 level, class_2338 center, int tickCount) {
        if (!OutbreakConfigManager.getConfig().getAdvanced().isShowParticles())
            return;

        // Spawn particles every 20 ticks (1 second)
        if (tickCount % 20 != 0)
            return;

        // Adding 0.5 on x and z targets the middle of the block, and adding 1.0 on y raises the
        // effect one block up.
        double x = center.method_10263() + 0.5;
        double y = center.method_10264() + 1.0;
        double z = center.method_10260() + 0.5;

        // Spiral particle effect
        spawnSpiralParticles(level, x, y, z, tickCount);
        
        // Occasional burst particles
        if (tickCount % 60 == 0) {
            // Since 60 is a multiple of 20, the burst accompanies every third spiral.
            spawnBurstParticles(level, x, y, z);
        }
    }

    /**
     * Spawn spiraling vortex particles
     */
    private static void spawnSpiralParticles(class_3218 level, double x, double y, double z, int tickCount) {
        int particlesPerRing = 8;
        double radius = 1.5;
        // The spiral only runs on multiples of 20, so tickCount % 40 is 0 or 20. The height
        // therefore alternates between 0.0 and 2.0.
        double heightOffset = (tickCount % 40) * 0.1;

        for (int i = 0; i < particlesPerRing; i++) {
            // The angle advances 0.1 rad per tick, which is 2.0 rad between calls. The 8 particles
            // are spaced PI/4 apart.
            double angle = (tickCount * 0.1) + (i * 2.0 * Math.PI / particlesPerRing);
            double offsetX = Math.cos(angle) * radius;
            double offsetZ = Math.sin(angle) * radius;

            // Outer ring particle
            level.method_14199(class_2398.field_29644, x + offsetX, y + heightOffset, z + offsetZ, 
                1, 0.0, 0.0, 0.0, 0.0);

            // Inner ring particle, half the radius and slightly higher
            level.method_14199(class_2398.field_29642, x + offsetX * 0.5, y + heightOffset + 0.5, z + offsetZ * 0.5, 
                1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    /**
     * Spawn burst particles from center
     */
    private static void spawnBurstParticles(class_3218 level, double x, double y, double z) {
        int particleCount = 16;
        
        for (int i = 0; i < particleCount; i++) {
            double angle = i * 2.0 * Math.PI / particleCount;
            double dx = Math.cos(angle) * 0.3;
            double dz = Math.sin(angle) * 0.3;

            // Each of the 16 directions is spaced PI/8 apart and emits 3 particles, with the
            // computed dx and dz and 0.3 vertically as spread values.
            level.method_14199(class_2398.field_11215, x, y, z, 
                3, dx, 0.3, dz, 0.5);
        }

        // Center particles
        level.method_14199(class_2398.field_28479, x, y, z, 
            5, 0.5, 0.5, 0.5, 0.1);
    }

    /**
     * Spawn sparkle particles around a position
     */
    public static void spawnShinyParticles(class_3218 level, class_2338 pos) {
        double x = pos.method_10263() + 0.5;
        double y = pos.method_10264() + 1.0;
        double z = pos.method_10260() + 0.5;

        // Scattered sparkle effect
        for (int i = 0; i < 30; i++) {
            // Subtracting 0.5 centers the horizontal offsets, while the vertical offset is only
            // scaled. Sparkles therefore spread around and above the point, not below it.
            double dx = (level.method_8409().method_43058() - 0.5) * 2.0;
            double dy = level.method_8409().method_43058() * 2.0;
            double dz = (level.method_8409().method_43058() - 0.5) * 2.0;

            level.method_14199(class_2398.field_11207, x + dx, y + dy, z + dz, 
                1, 0.0, 0.1, 0.0, 0.1);
        }

        // Single particle at center
        level.method_14199(class_2398.field_17909, x, y, z, 
            1, 0.0, 0.0, 0.0, 0.0);
    }
}
