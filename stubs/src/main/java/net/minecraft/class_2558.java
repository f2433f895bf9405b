// Stand-in for Minecraft's ClickEvent (intermediary class_2558), for running the mod without the game.
package net.minecraft;

public final class class_2558 {
    private final class_2559 action;
    private final String value;

    public class_2558(class_2559 action, String value) {
        this.action = action;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /** ClickEvent.Action. */
    public enum class_2559 {
        field_11750
    }
}
