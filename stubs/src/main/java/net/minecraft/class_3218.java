// Stand-in for Minecraft's ServerWorld: it counts the experience dropped into it.
package net.minecraft;

public class class_3218 implements class_1922 {
    public int droppedExperience;
}
