/*
 * Plays ambient sounds at an outbreak center when enabled in config. A sound plays on each
 * configured interval of the caller's tick counter, and a second, quieter and higher-pitched sound
 * joins on every third interval.
 */
package cobblemon.outbreaks.outbreak;

import cobblemon.outbreaks.config.OutbreakConfigManager;

import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

public class OutbreakSounds {
    /**
     * Play ambient sound at outbreak center
     */
    public static void playAmbientSound(class_3218 level, class_2338 center, int tickCount) {
        if (!OutbreakConfigManager.getConfig().getDisplay().isPlayAmbientSounds())
            return;

        int interval = OutbreakConfigManager.getConfig().getDisplay().getAmbientSoundIntervalTicks();
        
        // An interval of 0 makes this modulo throw an ArithmeticException.
        if (tickCount % interval != 0)
            return;

        // Play ambient sound at center
        level.method_8396(null, center, class_3417.field_14802, 
            class_3419.field_15256, 0.5F, 1.2F);

        // Every third interval, add a second sound
        if (tickCount % (interval * 3) == 0) {
            // Example: with an interval of 100, this extra sound plays at ticks 0, 300, 600 and so
            // on.
            level.method_8396(null, center, class_3417.field_15045, 
                class_3419.field_15256, 0.3F, 1.5F);
        }
    }
}
