// Stand-in for Minecraft's ServerPlayer (intermediary class_3222), for running the mod without the game.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** A player with a name and a permission level; keeps what it was shown. */
public final class class_3222 extends class_1297 {
    private final String name;
    private final int permissionLevel;
    private final List<class_2561> chat = new ArrayList<>();
    private final Set<class_3213> bossBars = new LinkedHashSet<>();

    public class_3222(class_3218 level, class_243 position, String name, int permissionLevel) {
        super(level, position);
        this.name = name;
        this.permissionLevel = permissionLevel;
    }

    public String getName() {
        return name;
    }

    public int getPermissionLevel() {
        return permissionLevel;
    }

    @Override
    public String method_5820() {
        return name;
    }

    /** A chat line this player receives. */
    public void sendSystemMessage(class_2561 message) {
        chat.add(message);
        show(message.getString());
    }

    public List<class_2561> getChat() {
        return Collections.unmodifiableList(chat);
    }

    /** The boss bars on this player's screen. */
    public Set<class_3213> getBossBars() {
        return Collections.unmodifiableSet(bossBars);
    }

    /** Called by the boss bar when it starts or stops holding this player. */
    void showBossBar(class_3213 bar, boolean shown) {
        if (shown) {
            bossBars.add(bar);
        } else {
            bossBars.remove(bar);
        }
        show(shown ? bar.line() : "[Boss bar hidden]");
    }

    /** Prints a line of this player's screen when the server prints. */
    void show(String line) {
        ((class_3218) method_37908()).method_8503().print("[" + name + "] " + line);
    }
}
