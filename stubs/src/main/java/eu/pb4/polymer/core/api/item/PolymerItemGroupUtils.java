// Stand-in for Polymer's PolymerItemGroupUtils: item groups kept by id.
package eu.pb4.polymer.core.api.item;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_1761;
import net.minecraft.class_2960;

/**
 * Keeps registered groups by id in insertion order; re-registering an id replaces it.
 */
public final class PolymerItemGroupUtils {
    private static final Map<class_2960, class_1761> GROUPS = new LinkedHashMap<>();

    public static class_1761.class_7913 builder() {
        return new class_1761.class_7913();
    }

    public static void registerPolymerItemGroup(class_2960 id, class_1761 group) {
        GROUPS.put(id, group);
    }

    public static Map<class_2960, class_1761> groups() {
        return GROUPS;
    }
}
