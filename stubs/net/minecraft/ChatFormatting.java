// Stand-in for Minecraft 1.20.1: only what the project calls.
package net.minecraft;

public enum ChatFormatting {
    WHITE, GRAY, RED, GREEN, YELLOW, GOLD, AQUA
}
