// Stand-in for Minecraft's Style (intermediary class_2583), for running the mod without the game.
package net.minecraft;

/** An immutable text style. */
public final class class_2583 {
    public static final class_2583 EMPTY = new class_2583(null, false, false, null, null);

    private final class_124 color;
    private final boolean bold;
    private final boolean underlined;
    private final class_2558 clickEvent;
    private final class_2568 hoverEvent;

    private class_2583(class_124 color, boolean bold, boolean underlined, class_2558 clickEvent, class_2568 hoverEvent) {
        this.color = color;
        this.bold = bold;
        this.underlined = underlined;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
    }

    public class_2583 method_10977(class_124 color) {
        return new class_2583(color, bold, underlined, clickEvent, hoverEvent);
    }

    public class_2583 method_30938(Boolean underlined) {
        return new class_2583(color, bold, Boolean.TRUE.equals(underlined), clickEvent, hoverEvent);
    }

    public class_2583 method_10958(class_2558 clickEvent) {
        return new class_2583(color, bold, underlined, clickEvent, hoverEvent);
    }

    public class_2583 method_10949(class_2568 hoverEvent) {
        return new class_2583(color, bold, underlined, clickEvent, hoverEvent);
    }

    /** Applies a format: a colour replaces the colour, BOLD sets bold. */
    public class_2583 applyFormat(class_124 format) {
        // Any non-colour format sets bold in this stub, unlike Minecraft, where each format sets
        // its own flag and RESET gives the empty style.
        return format.isColor() ? method_10977(format) : new class_2583(color, true, underlined, clickEvent, hoverEvent);
    }

    public class_2558 getClickEvent() {
        return clickEvent;
    }
}
