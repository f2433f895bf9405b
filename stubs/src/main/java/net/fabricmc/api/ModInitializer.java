// Stand-in for Fabric Loader's ModInitializer, for running the mod without the game.
package net.fabricmc.api;

/** The main entry point of a mod, named in fabric.mod.json. */
public interface ModInitializer {
    void onInitialize();
}
