// Stand-in for Minecraft's ServerLevel under its Mojang name, as the NeoForge entry class imports it,
// for running the mod without the game.
package net.minecraft.server.level;

import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

/** The same class as class_3218; the stand-in server makes its levels as this class. */
public class ServerLevel extends class_3218 {
    public ServerLevel(MinecraftServer server, class_5321<class_1937> dimension, long seed) {
        super(server, dimension, seed);
    }
}
