// Stand-in for Minecraft's Mob (intermediary class_1308), for running the mod without the game.
package net.minecraft;

public abstract class class_1308 extends class_1297 {
    private boolean persistenceRequired;

    protected class_1308(class_3218 level, class_243 position) {
        super(level, position);
    }

    public void method_5971() {
        persistenceRequired = true;
    }

    public boolean isPersistenceRequired() {
        return persistenceRequired;
    }
}
