// Stand-in for Polymer's PolymerBlockResourceUtils: hands out a distinct client state per request, from a fixed
// pool, and keeps the model each one shows.
package eu.pb4.polymer.blocks.api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import net.minecraft.class_2248;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2769;
import net.minecraft.class_4970;

public final class PolymerBlockResourceUtils {
    private static final class_2769<Integer> POOL = new class_2769<>("id", IntStream.range(0, 1149).boxed().toList());
    private static final class_2248 CLIENT_BLOCK = new class_2248(new class_4970.class_2251()) {
        @Override
        protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
            builder.method_11667(POOL);
        }
    };
    private static final Map<class_2680, PolymerBlockModel> MODELS = new HashMap<>();

    /**
     * The type is ignored and every state comes from one private block; Polymer picks from vanilla
     * states reserved for that model type.
     */
    public static class_2680 requestBlock(BlockModelType type, PolymerBlockModel model) {
        List<Integer> ids = POOL.values();
        if (MODELS.size() == ids.size()) {
            return null;
        }
        class_2680 state = CLIENT_BLOCK.method_9564().method_11657(POOL, ids.get(MODELS.size()));
        MODELS.put(state, model);
        return state;
    }

    public static PolymerBlockModel modelOf(class_2680 state) {
        return MODELS.get(state);
    }
}
