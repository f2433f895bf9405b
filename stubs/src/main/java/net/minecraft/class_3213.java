// Stand-in for Minecraft's ServerBossEvent (intermediary class_3213), for running the mod without the game.
package net.minecraft;

import java.util.LinkedHashSet;
import java.util.Set;

/** A boss bar shown to the players it holds; their screen line is printed when it changes. */
public final class class_3213 extends class_1259 {
    private final Set<class_3222> players = new LinkedHashSet<>();
    private String shownLine;

    public class_3213(class_2561 name, class_1260 color, class_1261 overlay) {
        super(name, color, overlay);
    }

    public void method_5413(class_2561 name) {
        this.name = name;
        showChange();
    }

    public void method_5408(float progress) {
        this.progress = progress;
        showChange();
    }

    public void method_5416(class_1260 color) {
        this.color = color;
    }

    public void method_14088(class_3222 player) {
        if (players.add(player)) {
            player.showBossBar(this, true);
        }
    }

    public void method_14089(class_3222 player) {
        if (players.remove(player)) {
            player.showBossBar(this, false);
        }
    }

    public void method_14094() {
        for (class_3222 player : Set.copyOf(players)) {
            method_14089(player);
        }
    }

    private void showChange() {
        String line = line();
        if (!line.equals(shownLine)) {
            shownLine = line;
            players.forEach(player -> player.show(line));
        }
    }

    String line() {
        return "[Boss bar] " + name.getString() + " (" + Math.round(progress * 100) + "%)";
    }
}
