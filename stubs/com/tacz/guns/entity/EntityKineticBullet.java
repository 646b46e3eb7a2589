// Stand-in for TaCZ (Timeless and Classics Zero): only what the project calls.
package com.tacz.guns.entity;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

public class EntityKineticBullet extends Projectile {
    /** Armour penetration 0-1; no accessor, the project reads and writes it by reflection. */
    private float armorIgnore;

    public EntityKineticBullet(Level level, LivingEntity owner, float armorIgnore) {
        super(level, 0.0625F, 0.0F);
        setOwner(owner);
        this.armorIgnore = armorIgnore;
    }
}
