// Stand-in for Forge 47 (game events): only what the project calls.
package net.minecraftforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

public abstract class PlayerInteractEvent extends Event {
    private final Player player;

    protected PlayerInteractEvent(Player player) { this.player = player; }
    public Player getEntity() { return player; }

    /**
     * Unlike Forge's event, this one carries no hand, face or action and cannot be cancelled.
     */
    public static class LeftClickBlock extends PlayerInteractEvent {
        private final BlockPos pos;

        public LeftClickBlock(Player player, BlockPos pos) {
            super(player);
            this.pos = pos;
        }

        public BlockPos getPos() { return pos; }
    }
}
