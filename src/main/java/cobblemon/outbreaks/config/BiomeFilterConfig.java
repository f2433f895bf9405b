/*
 * Describes where outbreaks may occur as a filter mode plus three identifier lists: biome tags,
 * biome ids and blacklisted tags. They are decoded by a codec whose missing keys fall back to mode
 * all and empty lists, which matches defaultInstance.
 */
package cobblemon.outbreaks.config;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_2960;
import net.minecraft.class_3542;

/**
 * Biome filtering configuration for controlling where outbreaks can occur.
 */
public final class BiomeFilterConfig {

    /**
     * Each list decodes its entries with the identifier codec. As in the other config classes, the
     * field order here must follow the constructor parameters.
     */
    public static final Codec<BiomeFilterConfig> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                    FilterMode.CODEC.fieldOf("mode").orElse(FilterMode.ALL).forGetter(BiomeFilterConfig::getMode),
                    class_2960.field_25139.listOf().fieldOf("biome_tags").orElse(Collections.emptyList()).forGetter(BiomeFilterConfig::getBiomeTags),
                    class_2960.field_25139.listOf().fieldOf("biome_ids").orElse(Collections.emptyList()).forGetter(BiomeFilterConfig::getBiomeIds),
                    class_2960.field_25139.listOf().fieldOf("blacklist_tags").orElse(Collections.emptyList()).forGetter(BiomeFilterConfig::getBlacklistTags)
            ).apply(instance, BiomeFilterConfig::new)
    );

    private final FilterMode mode;
    private final List<class_2960> biomeTags;
    private final List<class_2960> biomeIds;
    private final List<class_2960> blacklistTags;

    /**
     * The lists are stored exactly as passed in, and the getters return those same list objects.
     */
    public BiomeFilterConfig(FilterMode mode, List<class_2960> biomeTags, List<class_2960> biomeIds, List<class_2960> blacklistTags) {
        this.mode = mode;
        this.biomeTags = biomeTags;
        this.biomeIds = biomeIds;
        this.blacklistTags = blacklistTags;
    }

    public FilterMode getMode() { return mode; }
    public List<class_2960> getBiomeTags() { return biomeTags; }
    public List<class_2960> getBiomeIds() { return biomeIds; }
    public List<class_2960> getBlacklistTags() { return blacklistTags; }

    public static BiomeFilterConfig defaultInstance() {
        return new BiomeFilterConfig(FilterMode.ALL, Collections.emptyList(), Collections.emptyList(), Collections.emptyList());
    }

    public enum FilterMode implements class_3542 {
        WHITELIST,
        BLACKLIST,
        ALL;

        /**
         * The codec matches constants by the name that method_15434 returns, so configuration text
         * must use the lowercase form; for example, WHITELIST is written as whitelist.
         */
        public static final Codec<FilterMode> CODEC = class_3542.method_28140(FilterMode::values);

        @Override
        public String method_15434() {
            // Locale.ROOT keeps the lowercase conversion the same whatever the server's default
            // locale is.
            return this.name().toLowerCase(Locale.ROOT);
        }
    }
}
