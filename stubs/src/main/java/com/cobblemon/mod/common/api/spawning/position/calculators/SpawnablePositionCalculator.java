// Stand-in for Cobblemon's SpawnablePositionCalculator, for running the mod without the game.
package com.cobblemon.mod.common.api.spawning.position.calculators;

import com.cobblemon.mod.common.api.spawning.position.SpawnablePositionType;

import java.util.List;
import java.util.function.BiPredicate;

import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3486;

/** Decides whether a block is a spawnable position of one type. */
public final class SpawnablePositionCalculator {
    public static final Companion Companion = new Companion();

    private static final List<SpawnablePositionCalculator> PRIORITIZED = List.of(
            new SpawnablePositionCalculator(SpawnablePositionType.SEAFLOOR,
                    (level, pos) -> level.method_8320(pos).method_51367() && isWater(level, pos.method_10084())),
            new SpawnablePositionCalculator(SpawnablePositionType.SUBMERGED,
                    (level, pos) -> isWater(level, pos) && isWater(level, pos.method_10084())),
            new SpawnablePositionCalculator(SpawnablePositionType.SURFACE,
                    (level, pos) -> isWater(level, pos) && level.method_8320(pos.method_10084()).method_26215()),
            new SpawnablePositionCalculator(SpawnablePositionType.GROUNDED,
                    (level, pos) -> level.method_8320(pos).method_51367()
                            && level.method_8320(pos.method_10084()).method_26215()
                            && level.method_8320(pos.method_10069(0, 2, 0)).method_26215()));

    private final SpawnablePositionType<?> type;
    private final BiPredicate<class_3218, class_2338> test;

    private SpawnablePositionCalculator(SpawnablePositionType<?> type, BiPredicate<class_3218, class_2338> test) {
        this.type = type;
        this.test = test;
    }

    public SpawnablePositionType<?> getType() {
        return type;
    }

    public boolean fits(class_3218 level, class_2338 pos) {
        return test.test(level, pos);
    }

    private static boolean isWater(class_3218 level, class_2338 pos) {
        class_2680 state = level.method_8320(pos);
        return state.method_26227().method_15767(class_3486.field_15517);
    }

    public static final class Companion {
        private Companion() {
        }

        public List<SpawnablePositionCalculator> getPrioritizedAreaCalculators() {
            return PRIORITIZED;
        }
    }
}
