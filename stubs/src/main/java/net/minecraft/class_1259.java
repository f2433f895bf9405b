// Stand-in for Minecraft's BossEvent (intermediary class_1259), for running the mod without the game.
package net.minecraft;

/** A boss bar: name, progress, colour and overlay. */
public abstract class class_1259 {
    protected class_2561 name;
    protected float progress = 1.0F;
    protected class_1260 color;
    protected final class_1261 overlay;

    protected class_1259(class_2561 name, class_1260 color, class_1261 overlay) {
        this.name = name;
        this.color = color;
        this.overlay = overlay;
    }

    public class_2561 getName() {
        return name;
    }

    public float getProgress() {
        return progress;
    }

    public class_1260 getColor() {
        return color;
    }

    public class_1261 getOverlay() {
        return overlay;
    }

    /** BossEvent.BossBarColor. */
    public enum class_1260 {
        field_5782,
        field_5784,
        field_5785
    }

    /** BossEvent.BossBarOverlay. */
    public enum class_1261 {
        field_5795,
        field_5796,
        field_5791,
        field_5793,
        field_5790
    }
}
