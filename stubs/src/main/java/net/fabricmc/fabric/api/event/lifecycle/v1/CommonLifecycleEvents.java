// Stand-in for Fabric API's CommonLifecycleEvents.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_5455;

/**
 * Keeps tags-loaded listeners in registration order.
 */
public final class CommonLifecycleEvents {
    public static final Event<TagsLoaded> TAGS_LOADED = new Event<>();

    public interface TagsLoaded {
        void onTagsLoaded(class_5455 registries, boolean client);
    }
}
