// Stand-in for Minecraft's Component (intermediary class_2561), for running the mod without the game.
package net.minecraft;

import java.util.List;

/** Chat text: its own text, a style and appended siblings. */
public interface class_2561 {
    static class_5250 method_43470(String text) {
        return new class_5250(text);
    }

    static class_5250 method_43473() {
        return new class_5250("");
    }

    /** The plain text of this component and all its siblings. */
    String getString();

    class_2583 getStyle();

    List<class_2561> getSiblings();
}
