// Stand-in for Minecraft 1.20.1: only what the project calls.
package net.minecraft.world.entity.player;

public class Abilities {
    /** instabuild: creative mode. */
    public boolean f_35937_;
}
