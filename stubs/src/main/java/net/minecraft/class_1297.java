// Stand-in for Minecraft's Entity (intermediary class_1297), for running the mod without the game.
package net.minecraft;

import java.util.UUID;

/** Something with a UUID and a position in a level. */
public abstract class class_1297 {
    private final UUID uuid = UUID.randomUUID();
    private class_3218 level;
    private class_243 position;
    private boolean glowing;
    private class_2561 customName;
    private boolean customNameVisible;
    private boolean removed;
    boolean loaded;

    protected class_1297(class_3218 level, class_243 position) {
        this.level = level;
        this.position = position;
    }

    public UUID getUUID() {
        return uuid;
    }

    public class_1937 method_37908() {
        return level;
    }

    void setLevel(class_3218 level) {
        this.level = level;
    }

    public class_243 method_19538() {
        return position;
    }

    public double method_23317() {
        return position.method_10216();
    }

    public double method_23318() {
        return position.method_10214();
    }

    public double method_23321() {
        return position.method_10215();
    }

    public class_2338 method_24515() {
        return class_2338.method_49638(position);
    }

    public void method_33574(class_243 position) {
        this.position = position;
    }

    public double method_5649(double x, double y, double z) {
        double dx = method_23317() - x;
        double dy = method_23318() - y;
        double dz = method_23321() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** Removes the entity from its level. */
    public void method_31472() {
        removed = true;
        level.removeEntity(this);
    }

    public boolean isRemoved() {
        return removed;
    }

    /** The name used for scoreboard entries: the UUID as text. */
    public String method_5820() {
        return uuid.toString();
    }

    public void method_5834(boolean glowing) {
        this.glowing = glowing;
    }

    public boolean hasGlowingTag() {
        return glowing;
    }

    public void method_5665(class_2561 name) {
        this.customName = name;
    }

    public class_2561 getCustomName() {
        return customName;
    }

    public void method_5880(boolean visible) {
        this.customNameVisible = visible;
    }

    /** Called each time the entity is loaded into its level: when added, and when its chunk loads again. */
    protected void onLoaded() {
    }
}
