// Stand-in for Forge 47 (game events): only what the project calls.
package net.minecraftforge.event;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.LogicalSide;

public class TickEvent extends Event {
    public final Phase phase;
    public final LogicalSide side;

    protected TickEvent(Phase phase, LogicalSide side) {
        this.phase = phase;
        this.side = side;
    }

    public enum Phase {
        START, END
    }

    public static class PlayerTickEvent extends TickEvent {
        public final Player player;

        public PlayerTickEvent(Phase phase, Player player) {
            // Forge picks the side by whether the player is a ServerPlayer; here the level's
            // client flag decides it.
            super(phase, player.m_9236_().f_46443_ ? LogicalSide.CLIENT : LogicalSide.SERVER);
            this.player = player;
        }
    }
}
