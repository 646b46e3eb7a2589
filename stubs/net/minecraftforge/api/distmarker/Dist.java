// Stand-in for Forge 47 (distmarker). Not the real enum.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
