// Stand-in for TaCZ (Timeless and Classics Zero): only what the project calls.
package com.tacz.guns.api.event.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.LogicalSide;

public abstract class EntityHurtByGunEvent extends Event {
    protected final Entity bullet;
    protected final Entity hurtEntity;
    protected float baseAmount;
    protected final boolean headshot;
    protected float headshotMultiplier;
    protected final LogicalSide logicalSide;

    /**
     * The attacker and gunId arguments are ignored, so this stub has no accessors for them,
     * whereas TaCZ's event keeps both.
     */
    protected EntityHurtByGunEvent(Entity bullet, Entity hurtEntity, LivingEntity attacker, ResourceLocation gunId,
                                   float baseAmount, boolean headshot, float headshotMultiplier, LogicalSide logicalSide) {
        this.bullet = bullet;
        this.hurtEntity = hurtEntity;
        this.baseAmount = baseAmount;
        this.headshot = headshot;
        this.headshotMultiplier = headshotMultiplier;
        this.logicalSide = logicalSide;
    }

    public Entity getBullet() { return bullet; }
    public Entity getHurtEntity() { return hurtEntity; }
    public float getBaseAmount() { return baseAmount; }
    public boolean isHeadShot() { return headshot; }
    public float getHeadshotMultiplier() { return headshotMultiplier; }
    public LogicalSide getLogicalSide() { return logicalSide; }

    public static class Pre extends EntityHurtByGunEvent {
        public Pre(Entity bullet, Entity hurtEntity, LivingEntity attacker, ResourceLocation gunId,
                   float baseAmount, boolean headshot, float headshotMultiplier, LogicalSide logicalSide) {
            super(bullet, hurtEntity, attacker, gunId, baseAmount, headshot, headshotMultiplier, logicalSide);
        }

        public void setBaseAmount(float baseAmount) { this.baseAmount = baseAmount; }

        public void setHeadshotMultiplier(float headshotMultiplier) {
            this.headshotMultiplier = headshotMultiplier;
        }
    }
}
