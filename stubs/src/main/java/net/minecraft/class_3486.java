// Stand-in for Minecraft's FluidTags (intermediary class_3486), for running the mod without the game.
package net.minecraft;

public final class class_3486 {
    public static final class_6862<class_3611> field_15517 = class_6862.method_40092(class_7924.FLUID, class_2960.method_60654("water"));
    public static final class_6862<class_3611> field_15518 = class_6862.method_40092(class_7924.FLUID, class_2960.method_60654("lava"));

    private class_3486() {
    }
}
