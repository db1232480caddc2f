// Stand-in for Minecraft's PlayerEntity: only passed through to break speed.
package net.minecraft;

public class class_1657 {
}
