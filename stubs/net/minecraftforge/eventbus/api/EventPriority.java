// Stand-in for Forge 47 (eventbus): listeners run from HIGHEST to LOWEST. Not the real class.
package net.minecraftforge.eventbus.api;

public enum EventPriority {
    HIGHEST, HIGH, NORMAL, LOW, LOWEST
}
