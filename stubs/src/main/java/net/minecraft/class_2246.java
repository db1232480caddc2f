// Stand-in for Minecraft's Blocks: the small vanilla set the stand-in server boots, each with its block item.
package net.minecraft;

public final class class_2246 {
    public static final class_2248 STONE = register("stone", new class_2248(settings(1.5f)));
    public static final class_2248 field_10515 = register("netherrack", new class_2248(settings(0.4f)));
    public static final class_2248 COAL_ORE = register("coal_ore", ore(1, 3f));
    public static final class_2248 DEEPSLATE_COAL_ORE = register("deepslate_coal_ore", ore(1, 4.5f));
    public static final class_2248 IRON_ORE = register("iron_ore", ore(0, 3f));
    public static final class_2248 DEEPSLATE_IRON_ORE = register("deepslate_iron_ore", ore(0, 4.5f));
    public static final class_2248 GOLD_ORE = register("gold_ore", ore(0, 3f));
    public static final class_2248 DEEPSLATE_GOLD_ORE = register("deepslate_gold_ore", ore(0, 4.5f));
    public static final class_2248 NETHER_GOLD_ORE = register("nether_gold_ore", ore(1, 3f));
    public static final class_2248 NETHER_QUARTZ_ORE = register("nether_quartz_ore", ore(3, 3f));

    private class_2246() {
    }

    private static class_4970.class_2251 settings(float hardness) {
        return new class_4970.class_2251().hardness(hardness);
    }

    /**
     * Experience is a constant here, where Minecraft's coal, nether gold and quartz ores draw it
     * from a uniform range.
     */
    private static class_2248 ore(int experience, float hardness) {
        return new class_2431(class_6016.method_34998(experience), settings(hardness));
    }

    private static class_2248 register(String path, class_2248 block) {
        class_2960 id = class_2960.method_60655("minecraft", path);
        class_2378.method_10230(class_7923.field_41175, id, block);
        // Minecraft registers block items in Items, not here.
        class_2378.method_10230(class_7923.field_41178, id, new class_1747(block, new class_1792.class_1793()));
        return block;
    }
}
