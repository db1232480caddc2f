// Stand-in for Fabric API's ServerLifecycleEvents.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

/**
 * Server starting and stopped listener lists.
 */
public final class ServerLifecycleEvents {
    public static final Event<ServerCallback> SERVER_STARTING = new Event<>();
    public static final Event<ServerCallback> SERVER_STOPPED = new Event<>();

    public interface ServerCallback {
        void onServer(MinecraftServer server);
    }
}
