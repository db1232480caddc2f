// Stand-in for Minecraft's ExperienceDroppingBlock: drops its provider's experience into the world when asked to.
package net.minecraft;

public class class_2431 extends class_2248 {
    private final class_6017 field_27195;

    public class_2431(class_6017 experience, class_4970.class_2251 settings) {
        super(settings);
        this.field_27195 = experience;
    }

    @Override
    protected void method_9565(class_2680 state, class_3218 world, class_2338 pos, class_1799 tool, boolean dropExperience) {
        if (dropExperience) {
            world.droppedExperience += field_27195.sample();
        }
    }
}
