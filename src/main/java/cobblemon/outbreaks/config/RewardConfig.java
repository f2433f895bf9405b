/*
 * Holds the settings for outbreak completion rewards: an enabled flag, an experience orb amount
 * and a list of class_1799 values encoded with class_1799.field_24671. Missing keys fall back to
 * true, 500 and an empty list, the same values defaultInstance uses.
 */
package cobblemon.outbreaks.config;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Collections;
import java.util.List;

import net.minecraft.class_1799;

/**
 * Configuration for outbreak completion rewards.
 */
public final class RewardConfig {
    
    public static final Codec<RewardConfig> CODEC = RecordCodecBuilder.create(instance -> instance.group(
        Codec.BOOL.fieldOf("enabled").orElse(true).forGetter(RewardConfig::isEnabled),
        Codec.INT.fieldOf("exp_orbs").orElse(500).forGetter(RewardConfig::getExpOrbs),
        class_1799.field_24671.listOf().fieldOf("items").orElse(Collections.emptyList()).forGetter(RewardConfig::getItems)
    ).apply(instance, RewardConfig::new));
    
    private final boolean enabled;
    private final int expOrbs;
    private final List<class_1799> items;

    /**
     * The list is kept by reference, not copied. defaultInstance and the codec fallback both
     * supply the immutable Collections.emptyList().
     */
    public RewardConfig(boolean enabled, int expOrbs, List<class_1799> items) {
        this.enabled = enabled;
        this.expOrbs = expOrbs;
        this.items = items;
    }

    public boolean isEnabled() { return enabled; }
    public int getExpOrbs() { return expOrbs; }
    public List<class_1799> getItems() { return items; }

    public static RewardConfig defaultInstance() {
        return new RewardConfig(true, 500, Collections.emptyList());
    }
}
