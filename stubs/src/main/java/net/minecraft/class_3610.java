// Stand-in for Minecraft's FluidState (intermediary class_3610), for running the mod without the game.
package net.minecraft;

/** No fluid, water or lava. */
public final class class_3610 {
    public static final class_3610 EMPTY = new class_3610(null);
    public static final class_3610 WATER = new class_3610(class_3486.field_15517);
    public static final class_3610 LAVA = new class_3610(class_3486.field_15518);

    private final class_6862<class_3611> tag;

    private class_3610(class_6862<class_3611> tag) {
        this.tag = tag;
    }

    public boolean method_15767(class_6862<class_3611> fluidTag) {
        return fluidTag.equals(tag);
    }

    public boolean method_15769() {
        return tag == null;
    }
}
