// Stand-in for Fabric API's DynamicRegistrySetupCallback: fired once the dynamic registries exist.
package net.fabricmc.fabric.api.event.registry;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_5455;

public interface DynamicRegistrySetupCallback {
    Event<DynamicRegistrySetupCallback> EVENT = new Event<>();

    void onRegistrySetup(View view);

    interface View {
        class_5455 asDynamicRegistryManager();
    }
}
