// Stand-in for Minecraft 1.20.1: only what the project calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class Projectile extends Entity {
    private Entity owner;

    public Projectile(Level level, float height, float eyeHeight) {
        super(level, height, eyeHeight);
    }

    /**
     * Only the stored field; Minecraft can re-find owners by UUID.
     */
    public Entity m_19749_() { return owner; }
    public void setOwner(Entity owner) { this.owner = owner; }
}
