/*
 * Runs server-side Forge listeners that replace the gun mod's armor handling with a
 * class-and-integrity model for custom ballistic helmets and chest pieces, and that cancel field
 * armor repair when a player is hurt, attacks, left-clicks a block, spawns a kinetic bullet, or,
 * if configured, when m_20142_() is true. On each gun hit, BallisticArmorMath lowers the chosen
 * stack's integrity and computes the wearer's damage. That damage replaces the event's base
 * amount, and the bullet's armorIgnore field is then forced to 1. Each new integrity is also
 * saved, with the entity's tick count, in the entity's persistent data. The death and drops
 * listeners copy a record no older than 600 ticks back onto equipped or dropped armor that has no
 * integrity tags of its own.
 */
package com.belvevik.bertsarmor.ballistic;

import com.belvevik.bertsarmor.BertsArmor;
import com.belvevik.bertsarmor.config.BertsArmorConfig;
import com.belvevik.bertsarmor.config.StandaloneArmorConfig;
import com.belvevik.bertsarmor.item.FieldArmorRepairKitItem;
import com.belvevik.bertsarmor.item.ObjArmorItem;
import com.tacz.guns.api.event.common.EntityHurtByGunEvent;
import com.tacz.guns.entity.EntityKineticBullet;

import java.lang.reflect.Field;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "bertsarmor")
public final class BallisticArmorEvents {

    /**
     * Looked up once, when the class loads. If it is null, readArmorPenPercent returns 0 and
     * forceTacZArmorPiercing does nothing.
     */
    private static final Field TACZ_ARMOR_IGNORE_FIELD = findArmorIgnoreField();
    private static final String LAST_INTEGRITY_PREFIX = "BertsArmorLastIntegrity";
    private static final String LAST_INTEGRITY_TICK_PREFIX = "BertsArmorLastIntegrityTick";
    /**
     * 20 * 30 = 600 ticks. A remembered integrity whose tick is more than 600 behind the entity's
     * current f_19797_ is ignored.
     */
    private static final int REMEMBERED_INTEGRITY_TICKS = 20 * 30;
    /**
     * A non-headshot counts as a leg hit when the bullet's height above the entity's feet, as a
     * fraction of entity height, is between 0 and 0.45.
     */
    private static final double LEG_HIT_MAX_HEIGHT_FRACTION = 0.45;
    /**
     * On leg hits, armor wear is halved and the wearer's damage is multiplied by 1.5.
     */
    private static final double LEG_HIT_ARMOR_DAMAGE_SCALE = 0.5;
    private static final double LEG_HIT_PLAYER_DAMAGE_SCALE = 1.5;

    private BallisticArmorEvents() {
    }

    /**
     * LOWEST priority, so this reads the base amount and headshot multiplier after other listeners
     * have changed them, and its own overrides come last.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onGunHurtPre(EntityHurtByGunEvent.Pre event) {
        if (event.getLogicalSide() == LogicalSide.CLIENT || !(event.getHurtEntity() instanceof LivingEntity living)) {
            return;
        }

        // Headshots consult only the HEAD slot and other hits only the CHEST slot, with no
        // fallback. If that slot is not custom ballistic armor, the event is left as it is.
        ArmorTarget armorTarget = chooseArmorForHit(living, event.isHeadShot());
        if (armorTarget == null) {
            return;
        }

        ItemStack armor = armorTarget.stack();
        double oldIntegrity = BallisticArmorMath.getCurrentArmorIntegrity(armor);
        // Exhausted armor leaves the event untouched, so the original damage and the gun mod's own
        // armor reduction apply.
        if (oldIntegrity <= 0.0) {
            return;
        }

        int armorClass = BallisticArmorMath.getArmorClass(armor);
        // The headshot multiplier is folded into bulletDamage here and reset to 1 further down, so
        // it is applied only once. For example, base 8 with multiplier 2.5 gives 20.
        double headshotMultiplier = event.isHeadShot() ? Math.max(0.0, event.getHeadshotMultiplier()) : 1.0;
        double bulletDamage = Math.max(0.0, event.getBaseAmount()) * headshotMultiplier;
        // The penetration must be read before forceTacZArmorPiercing overwrites the same bullet
        // field with 1.
        double armorPenPercent = readArmorPenPercent(event);
        double maxIntegrity = BallisticArmorMath.getMaxArmorIntegrity(armor);
        boolean legHit = isLegHit(living, event);
        // 0.75 is added to m_217043_().m_188500_(). The result is multiplied by the leg scale and
        // the config burn multiplier to form the armor-damage scale passed to the math.
        double armorDamageRandomScale = 0.75 + living.m_217043_().m_188500_();
        double armorDamageScale = StandaloneArmorConfig.getDurabilityBurnMultiplier(armor);

        BallisticArmorMath.BallisticArmorHit hit = BallisticArmorMath.calculateBallisticArmorHit(
                bulletDamage,
                armorPenPercent,
                armorClass,
                oldIntegrity,
                maxIntegrity,
                (legHit ? LEG_HIT_ARMOR_DAMAGE_SCALE : 1.0) * armorDamageRandomScale * armorDamageScale,
                legHit ? LEG_HIT_PLAYER_DAMAGE_SCALE : 1.0
        );

        // The integrity is stored on the stack and mirrored into persistent data, so the death and
        // drops listeners can restore it if the stack loses its tags.
        BallisticArmorMath.setCurrentArmorIntegrity(armor, hit.newArmorIntegrity());
        rememberIntegrity(living, armorTarget.slot(), hit.newArmorIntegrity());
        // The wearer now takes only the computed leak-through or overflow damage, narrowed to
        // float.
        event.setBaseAmount((float) hit.playerDamage());
        if (event.isHeadShot()) {
            event.setHeadshotMultiplier(1.0f);
        }
        // Armor handling is done here, so TaCZ's own armor reduction is bypassed.
        forceTacZArmorPiercing(event);

        // Particles and sound play only when the armor actually lost integrity. One of two sounds
        // is chosen depending on whether the hit broke the armor to zero.
        if (hit.armorDamage() > 0.0) {
            spawnArmorImpactParticles(living, event.isHeadShot());
            if (hit.newArmorIntegrity() <= 0.0) {
                living.m_9236_().m_5594_(
                        null,
                        living.m_20183_(),
                        SoundEvents.f_12018_,
                        SoundSource.PLAYERS,
                        1.0f,
                        0.75f
                );
            } else {
                living.m_9236_().m_5594_(
                        null,
                        living.m_20183_(),
                        SoundEvents.f_12346_,
                        SoundSource.PLAYERS,
                        0.9f,
                        1.35f
                );
            }
        }

        if (BertsArmorConfig.DEBUG_BALLISTIC_ARMOR.get()) {
            BertsArmor.LOGGER.info(
                    "[BallisticArmor] bulletDamage={} armorPenPercent={} armorClass={} legHit={} armorDamageRandomScale={} armorDamageScale={} oldArmorIntegrity={} effectiveArmorRating={} armorDamage={} newArmorIntegrity={} leakThroughDamage={} playerDamage={}",
                    bulletDamage,
                    armorPenPercent,
                    armorClass,
                    legHit,
                    armorDamageRandomScale,
                    armorDamageScale,
                    oldIntegrity,
                    hit.effectiveArmorRating(),
                    hit.armorDamage(),
                    hit.newArmorIntegrity(),
                    hit.leakThroughDamage(),
                    hit.playerDamage()
            );
        }
    }

    /**
     * Applies to every kind of damage, not just gunfire, but only while CANCEL_REPAIR_ON_DAMAGE is
     * enabled.
     */
    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        if (!BertsArmorConfig.CANCEL_REPAIR_ON_DAMAGE.get()) {
            return;
        }
        if (event.getEntity() instanceof Player player) {
            FieldArmorRepairKitItem.cancelIfRepairing(player);
        }
    }

    /**
     * Melee attacks always cancel a repair in progress, with no config check.
     */
    @SubscribeEvent
    public static void onAttackEntity(AttackEntityEvent event) {
        FieldArmorRepairKitItem.cancelIfRepairing(event.getEntity());
    }

    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        FieldArmorRepairKitItem.cancelIfRepairing(event.getEntity());
    }

    /**
     * Restricting to the END phase on the server makes the check run once per tick, on the side
     * that owns repair state.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.side != LogicalSide.SERVER) {
            return;
        }
        if (BertsArmorConfig.CANCEL_REPAIR_ON_SPRINT.get() && event.player.m_20142_()) {
            FieldArmorRepairKitItem.cancelIfRepairing(event.player);
        }
    }

    /**
     * Fires for any entity joining a level. Only kinetic bullets whose m_19749_() is a Player
     * cancel that player's repair.
     */
    @SubscribeEvent
    public static void onBulletSpawn(EntityJoinLevelEvent event) {
        if (!(event.getEntity() instanceof EntityKineticBullet bullet)
                || !(bullet.m_19749_() instanceof Player player)) {
            return;
        }
        FieldArmorRepairKitItem.cancelIfRepairing(player);
    }

    /**
     * HIGHEST priority restores equipped integrity before lower-priority death listeners see the
     * stacks.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingDeath(LivingDeathEvent event) {
        restoreRememberedEquippedIntegrity(event.getEntity());
    }

    /**
     * LOWEST priority runs after other listeners have added or removed drops.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingDrops(LivingDropsEvent event) {
        for (EquipmentSlot slot : armorSlots()) {
            if (!hasRecentRememberedIntegrity(event.getEntity(), slot)) {
                continue;
            }

            // Only restore when exactly one unmarked drop matches the slot, to avoid guessing.
            ItemEntity matchingDrop = null;
            int matchingDrops = 0;
            for (ItemEntity drop : event.getDrops()) {
                ItemStack stack = drop.m_32055_();
                if (!(stack.m_41720_() instanceof ObjArmorItem armorItem)) {
                    continue;
                }
                // Drops for another slot are skipped, as are drops already carrying integrity
                // tags, such as those restored at death. If two unmarked chest pieces drop, the
                // count is 2 and neither is changed.
                if (armorItem.m_266204_().m_266308_() != slot || BallisticArmorMath.hasStoredArmorIntegrity(stack)) {
                    continue;
                }
                matchingDrop = drop;
                matchingDrops++;
            }

            if (matchingDrops == 1) {
                BallisticArmorMath.setCurrentArmorIntegrity(
                        matchingDrop.m_32055_(),
                        rememberedIntegrity(event.getEntity(), slot)
                );
            }
        }
    }

    /**
     * Returns null when the relevant slot's stack is not custom ballistic armor.
     */
    private static ArmorTarget chooseArmorForHit(LivingEntity living, boolean headshot) {
        if (headshot) {
            ItemStack helmet = living.m_6844_(EquipmentSlot.HEAD);
            return BallisticArmorMath.isCustomBallisticArmor(helmet)
                    ? new ArmorTarget(EquipmentSlot.HEAD, helmet)
                    : null;
        }

        ItemStack chest = living.m_6844_(EquipmentSlot.CHEST);
        return BallisticArmorMath.isCustomBallisticArmor(chest)
                ? new ArmorTarget(EquipmentSlot.CHEST, chest)
                : null;
    }

    private static void rememberIntegrity(LivingEntity living, EquipmentSlot slot, double integrity) {
        // The remembered value is clamped to 0–20 (MAX_ARMOR_INTEGRITY) regardless of the item's
        // configured maximum. setCurrentArmorIntegrity clamps it again to the stack's own maximum
        // when restoring.
        living.getPersistentData().m_128347_(persistentIntegrityKey(slot), BallisticArmorMath.clamp(integrity, 0.0, BallisticArmorMath.MAX_ARMOR_INTEGRITY));
        living.getPersistentData().m_128405_(persistentIntegrityTickKey(slot), living.f_19797_);
    }

    /**
     * Only custom armor with no integrity tags is updated, so a stack that still tracks its own
     * value keeps it.
     */
    private static void restoreRememberedEquippedIntegrity(LivingEntity living) {
        for (EquipmentSlot slot : armorSlots()) {
            ItemStack stack = living.m_6844_(slot);
            if (!BallisticArmorMath.isCustomBallisticArmor(stack) || BallisticArmorMath.hasStoredArmorIntegrity(stack)) {
                continue;
            }
            if (hasRecentRememberedIntegrity(living, slot)) {
                BallisticArmorMath.setCurrentArmorIntegrity(stack, rememberedIntegrity(living, slot));
            }
        }
    }

    private static boolean hasRecentRememberedIntegrity(LivingEntity living, EquipmentSlot slot) {
        String integrityKey = persistentIntegrityKey(slot);
        String tickKey = persistentIntegrityTickKey(slot);
        // 99 matches any numeric tag type
        if (!living.getPersistentData().m_128425_(integrityKey, 99) || !living.getPersistentData().m_128425_(tickKey, 99)) {
            return false;
        }
        int rememberedTick = living.getPersistentData().m_128451_(tickKey);
        // Example: remembered at tick 1000. At tick 1500 the difference is 500, which is within
        // 600, so the record is recent; at tick 1700 it is not.
        return living.f_19797_ - rememberedTick <= REMEMBERED_INTEGRITY_TICKS;
    }

    private static double rememberedIntegrity(LivingEntity living, EquipmentSlot slot) {
        return BallisticArmorMath.clamp(living.getPersistentData().m_128459_(persistentIntegrityKey(slot)), 0.0, BallisticArmorMath.MAX_ARMOR_INTEGRITY);
    }

    /**
     * Each slot gets a separate key, so head and chest records never overwrite each other.
     */
    private static String persistentIntegrityKey(EquipmentSlot slot) {
        return LAST_INTEGRITY_PREFIX + "_" + slot.m_20751_();
    }

    private static String persistentIntegrityTickKey(EquipmentSlot slot) {
        return LAST_INTEGRITY_TICK_PREFIX + "_" + slot.m_20751_();
    }

    /**
     * A new array is built on each call, so callers cannot change a shared one.
     */
    private static EquipmentSlot[] armorSlots() {
        return new EquipmentSlot[]{
                EquipmentSlot.HEAD,
                EquipmentSlot.CHEST,
                EquipmentSlot.LEGS,
                EquipmentSlot.FEET
        };
    }

    /**
     * armorIgnore is treated as a fraction, clamped to 0–1 and scaled to a percentage, so 0.35
     * becomes 35.0. Other bullet types, or a missing field, count as 0 penetration.
     */
    private static double readArmorPenPercent(EntityHurtByGunEvent.Pre event) {
        if (!(event.getBullet() instanceof EntityKineticBullet bullet) || TACZ_ARMOR_IGNORE_FIELD == null) {
            return 0.0;
        }
        try {
            float percent = TACZ_ARMOR_IGNORE_FIELD.getFloat(bullet);
            return BallisticArmorMath.clamp(percent, 0.0, 1.0) * 100.0;
        } catch (IllegalAccessException e) {
            return 0.0;
        }
    }

    /**
     * Example: height 1.8, feet at Y 64, bullet at 64.7 gives 0.7 / 1.8 ≈ 0.39, a leg hit. A
     * bullet at 65.0 gives ≈ 0.56, not a leg hit. Bullets below the feet give a negative value and
     * also fail.
     */
    private static boolean isLegHit(LivingEntity living, EntityHurtByGunEvent.Pre event) {
        if (event.isHeadShot()) {
            return false;
        }
        double height = living.m_20206_();
        if (height <= 0.0) {
            return false;
        }
        double relativeHitY = (event.getBullet().m_20186_() - living.m_20186_()) / height;
        return relativeHitY >= 0.0 && relativeHitY <= LEG_HIT_MAX_HEIGHT_FRACTION;
    }

    private static void spawnArmorImpactParticles(LivingEntity living, boolean headshot) {
        if (!(living.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        // Headshot particles appear 0.12 below m_20188_(); body-hit particles appear at 58% of the
        // entity height above m_20186_().
        double y = headshot ? living.m_20188_() - 0.12 : living.m_20186_() + living.m_20206_() * 0.58;
        serverLevel.m_8767_(
                ParticleTypes.f_123797_,
                living.m_20185_(),
                y,
                living.m_20189_(),
                8,
                0.28,
                0.18,
                0.28,
                0.08
        );
        serverLevel.m_8767_(
                ParticleTypes.f_123762_,
                living.m_20185_(),
                y,
                living.m_20189_(),
                3,
                0.18,
                0.1,
                0.18,
                0.01
        );
    }

    /**
     * Setting the bullet's armorIgnore to 1 makes the gun mod skip its own armor reduction,
     * because this listener has already applied armor.
     */
    private static void forceTacZArmorPiercing(EntityHurtByGunEvent.Pre event) {
        if (!(event.getBullet() instanceof EntityKineticBullet bullet) || TACZ_ARMOR_IGNORE_FIELD == null) {
            return;
        }
        try {
            TACZ_ARMOR_IGNORE_FIELD.setFloat(bullet, 1.0f);
        } catch (IllegalAccessException e) {
            // Field stays unchanged if it cannot be written.
        }
    }

    /**
     * Reflectively opens the declared armorIgnore field of EntityKineticBullet. Any reflective
     * failure is logged once and yields null.
     */
    private static Field findArmorIgnoreField() {
        try {
            Field field = EntityKineticBullet.class.getDeclaredField("armorIgnore");
            field.setAccessible(true);
            return field;
        } catch (ReflectiveOperationException e) {
            BertsArmor.LOGGER.warn("[BallisticArmor] Could not access TaCZ bullet armorIgnore field; armor penetration will be treated as 0.");
            return null;
        }
    }

    /**
     * Pairs the stack with its slot, so the remembered integrity can be keyed per slot.
     */
    private record ArmorTarget(EquipmentSlot slot, ItemStack stack) {
    }
}
