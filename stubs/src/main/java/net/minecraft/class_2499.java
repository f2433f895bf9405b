// Stand-in for Minecraft's ListTag (intermediary class_2499), for running the mod without the game.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** A list of tags of one type. */
public final class class_2499 implements class_2520 {
    private final List<class_2520> elements = new ArrayList<>();

    public int size() {
        return elements.size();
    }

    public boolean add(class_2520 tag) {
        if (!elements.isEmpty() && elements.get(0).getId() != tag.getId()) {
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + getElementType());
        }
        return elements.add(tag);
    }

    /** The compound at i, or an empty one. */
    public class_2487 method_10602(int i) {
        return i >= 0 && i < elements.size() && elements.get(i) instanceof class_2487 compound ? compound : new class_2487();
    }

    /** The string at i, or "". */
    public String method_10608(int i) {
        return i >= 0 && i < elements.size() && elements.get(i) instanceof class_2519 string ? string.value() : "";
    }

    public byte getElementType() {
        return elements.isEmpty() ? 0 : elements.get(0).getId();
    }

    @Override
    public byte getId() {
        return 9;
    }
}
