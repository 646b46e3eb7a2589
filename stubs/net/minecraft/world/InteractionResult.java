// Stand-in for Minecraft 1.20.1: only what the project calls.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, CONSUME, PASS, FAIL
}
