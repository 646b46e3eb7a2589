// Stand-in for Forge 47 (FML). Not the real enum.
package net.minecraftforge.fml;

public enum LogicalSide {
    CLIENT, SERVER
}
