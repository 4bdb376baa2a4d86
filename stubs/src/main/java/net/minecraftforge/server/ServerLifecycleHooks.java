// Stand-in for Forge's ServerLifecycleHooks (not served by any registry here).
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public class ServerLifecycleHooks {
    private static volatile MinecraftServer currentServer;

    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    /** Host: the running server (null when stopped). */
    public static void setCurrentServer(MinecraftServer server) {
        currentServer = server;
    }
}
