/*
 * Holds seven on/off switches for outbreak announcements, decoded from JSON by CODEC and read
 * through the getters. CODEC reads the keys in field order and hands them positionally to the
 * constructor, while encoding reads each value back through its getter. A missing or undecodable
 * key becomes true, and the object never changes once built.
 */
package cobblemon.outbreaks.config;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * Configuration for outbreak announcements.
 */
public final class MessageConfig {

    /**
     * Every key is optional and defaults to true, matching defaultInstance().
     */
    public static final Codec<MessageConfig> CODEC = RecordCodecBuilder.create(instance -> instance.group(
        Codec.BOOL.fieldOf("announce_spawn").orElse(true).forGetter(MessageConfig::isAnnounceSpawn),
        Codec.BOOL.fieldOf("announce_coordinates").orElse(true).forGetter(MessageConfig::isAnnounceCoordinates),
        Codec.BOOL.fieldOf("announce_completion").orElse(true).forGetter(MessageConfig::isAnnounceCompletion),
        Codec.BOOL.fieldOf("announce_to_all").orElse(true).forGetter(MessageConfig::isAnnounceToAll),
        Codec.BOOL.fieldOf("clickable_coordinates").orElse(true).forGetter(MessageConfig::isClickableCoordinates),
        Codec.BOOL.fieldOf("announce_xaero_waypoints").orElse(true).forGetter(MessageConfig::isAnnounceXaeroWaypoints),
        Codec.BOOL.fieldOf("announce_journeymap_waypoints").orElse(true).forGetter(MessageConfig::isAnnounceJourneyMapWaypoints)
    ).apply(instance, MessageConfig::new));

    /**
     * All fields are final, so changing a switch means decoding or constructing a new
     * MessageConfig rather than editing this one.
     */
    private final boolean announceSpawn;
    private final boolean announceCoordinates;
    private final boolean announceCompletion;
    private final boolean announceToAll;
    private final boolean clickableCoordinates;
    private final boolean announceXaeroWaypoints;
    private final boolean announceJourneyMapWaypoints;

    /**
     * Parameter order must match the CODEC field order, because decoded values are passed
     * positionally.
     */
    public MessageConfig(boolean announceSpawn, boolean announceCoordinates, boolean announceCompletion, boolean announceToAll, boolean clickableCoordinates, boolean announceXaeroWaypoints, boolean announceJourneyMapWaypoints) {
        this.announceSpawn = announceSpawn;
        this.announceCoordinates = announceCoordinates;
        this.announceCompletion = announceCompletion;
        this.announceToAll = announceToAll;
        this.clickableCoordinates = clickableCoordinates;
        this.announceXaeroWaypoints = announceXaeroWaypoints;
        this.announceJourneyMapWaypoints = announceJourneyMapWaypoints;
    }

    /**
     * Each getter is also the forGetter of its CODEC field, so renaming or removing one breaks
     * encoding of that key.
     */
    public boolean isAnnounceSpawn() { return announceSpawn; }
    public boolean isAnnounceCoordinates() { return announceCoordinates; }
    public boolean isAnnounceCompletion() { return announceCompletion; }
    public boolean isAnnounceToAll() { return announceToAll; }
    public boolean isClickableCoordinates() { return clickableCoordinates; }
    public boolean isAnnounceXaeroWaypoints() { return announceXaeroWaypoints; }
    public boolean isAnnounceJourneyMapWaypoints() { return announceJourneyMapWaypoints; }

    /**
     * All seven switches are on, the same values CODEC falls back to key by key, so an absent
     * messages section and an empty messages object give equal settings.
     */
    public static MessageConfig defaultInstance() {
        return new MessageConfig(true, true, true, true, true, true, true);
    }
}
