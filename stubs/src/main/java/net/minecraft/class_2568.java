// Stand-in for Minecraft's HoverEvent (intermediary class_2568), for running the mod without the game.
package net.minecraft;

public final class class_2568 {
    private final class_5247<?> action;
    private final Object value;

    public <T> class_2568(class_5247<T> action, T value) {
        this.action = action;
        this.value = value;
    }

    /** HoverEvent.Action, typed by the value it shows. */
    public static final class class_5247<T> {
        public static final class_5247<class_2561> field_24342 = new class_5247<>();

        private class_5247() {
        }
    }
}
