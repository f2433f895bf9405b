// Stand-in for Minecraft's PlayerTeam (intermediary class_268), for running the mod without the game.
package net.minecraft;

import java.util.LinkedHashSet;
import java.util.Set;

/** A named team with a colour and its entries. */
public final class class_268 {
    private final String name;
    private final Set<String> players = new LinkedHashSet<>();
    private class_124 color = class_124.field_1068;

    class_268(String name) {
        this.name = name;
    }

    public String method_1197() {
        return name;
    }

    public class_124 method_1202() {
        return color;
    }

    public void method_1141(class_124 color) {
        this.color = color;
    }

    Set<String> members() {
        return players;
    }
}
