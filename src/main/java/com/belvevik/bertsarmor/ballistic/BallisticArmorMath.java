/*
 * Stores armor integrity in an item stack's tag and computes how a bullet hit splits between armor
 * wear and damage to the wearer. Integrity is a numeric tag alongside a boolean "initialized"
 * flag. A stack with no tag reads as full, while a stack that is flagged but has no number reads
 * as zero. calculateBallisticArmorHit scales the class rating by the remaining integrity fraction
 * and wears the armor by bullet damage, weighted by the ratio of penetration to that rating. A
 * class-dependent share of the bullet still reaches the wearer. When wear exceeds the remaining
 * integrity, the armor drops to zero and the overflow share of the bullet reaches the wearer
 * instead, if that is larger.
 */
package com.belvevik.bertsarmor.ballistic;

import com.belvevik.bertsarmor.config.StandaloneArmorConfig;
import com.belvevik.bertsarmor.item.ObjArmorItem;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public final class BallisticArmorMath {

    private static final String ARMOR_INTEGRITY_TAG = "BertsArmorIntegrity";
    private static final String ARMOR_INTEGRITY_INITIALIZED_TAG = "BertsArmorIntegrityInitialized";
    /**
     * Used as the default maximum passed to the config, and as the bound for integrity remembered
     * on entities.
     */
    public static final double MAX_ARMOR_INTEGRITY = 20.0;

    private BallisticArmorMath() {
    }

    /**
     * Non-ObjArmorItem stacks get class 0. Any ObjArmorItem gets at least class 1, even if the
     * config returns 0 or less.
     */
    public static int getArmorClass(ItemStack stack) {
        if (!(stack.m_41720_() instanceof ObjArmorItem armorItem)) {
            return 0;
        }
        return Math.max(1, StandaloneArmorConfig.getArmorClass(stack, armorItem.ballisticArmorClass()));
    }

    /**
     * A maximum of 0 for non-custom stacks turns both the getter and the setter below into no-ops.
     */
    public static double getMaxArmorIntegrity(ItemStack stack) {
        return isCustomBallisticArmor(stack) ? StandaloneArmorConfig.getArmorPoints(stack, MAX_ARMOR_INTEGRITY) : 0.0;
    }

    public static double getCurrentArmorIntegrity(ItemStack stack) {
        double max = getMaxArmorIntegrity(stack);
        if (max <= 0.0) {
            return 0.0;
        }

        CompoundTag tag = stack.m_41783_();
        if (tag == null) {
            return max;
        }
        if (tag.m_128425_(ARMOR_INTEGRITY_TAG, 99)) {
            return clamp(tag.m_128459_(ARMOR_INTEGRITY_TAG), 0.0, max);
        }
        // A flag without a stored number means integrity was recorded and lost, so the stack reads
        // as broken rather than as new.
        return tag.m_128471_(ARMOR_INTEGRITY_INITIALIZED_TAG) ? 0.0 : max;
    }

    /**
     * Writes the value clamped to the stack's maximum and sets the flag, so later reads never fall
     * back to full. With a maximum of 20, a value of 25 stores 20 and -3 stores 0.
     */
    public static void setCurrentArmorIntegrity(ItemStack stack, double value) {
        double max = getMaxArmorIntegrity(stack);
        if (max <= 0.0) {
            return;
        }
        CompoundTag tag = stack.m_41784_();
        tag.m_128347_(ARMOR_INTEGRITY_TAG, clamp(value, 0.0, max));
        tag.m_128379_(ARMOR_INTEGRITY_INITIALIZED_TAG, true);
    }

    /**
     * Distinguishes stacks that have ever had integrity recorded from untouched ones. The death
     * and drops restore logic depends on this.
     */
    public static boolean hasStoredArmorIntegrity(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null && (tag.m_128425_(ARMOR_INTEGRITY_TAG, 99)
                || tag.m_128471_(ARMOR_INTEGRITY_INITIALIZED_TAG));
    }

    public static boolean isCustomBallisticArmor(ItemStack stack) {
        return !StandaloneArmorConfig.isVanillaSimplified(stack) && getArmorClass(stack) > 0;
    }

    /**
     * Overload with both damage scales at 1.0.
     */
    public static BallisticArmorHit calculateBallisticArmorHit(
            double bulletDamage,
            double armorPenPercent,
            int armorClass,
            double currentArmorPoints,
            double maxArmorPoints
    ) {
        return calculateBallisticArmorHit(bulletDamage, armorPenPercent, armorClass, currentArmorPoints, maxArmorPoints, 1.0, 1.0);
    }

    public static BallisticArmorHit calculateBallisticArmorHit(
            double bulletDamage,
            double armorPenPercent,
            int armorClass,
            double currentArmorPoints,
            double maxArmorPoints,
            double armorDamageScale,
            double playerDamageScale
    ) {
        // Without usable armor, the bullet passes straight through, scaled only by the player
        // scale, and causes no wear.
        if (currentArmorPoints <= 0.0 || maxArmorPoints <= 0.0 || armorClass <= 0) {
            return new BallisticArmorHit(currentArmorPoints, currentArmorPoints, 0.0, 0.0, bulletDamage * Math.max(0.0, playerDamageScale), 0.0, 0.0);
        }

        double armorRating = armorRating(armorClass);
        double classWearMultiplier = classWearMultiplier(armorClass);
        double armorPercent = clamp(currentArmorPoints / maxArmorPoints, 0.0, 1.0);
        // Worn armor keeps at least 30% of its rating. Class 3 (rating 60) at 10/20 integrity
        // gives 0.5^1.7 ≈ 0.308, so 60 × (0.30 + 0.70 × 0.308) ≈ 30.9; an empty plate gives 18.
        double effectiveArmorRating = armorRating * (0.30 + 0.70 * Math.pow(armorPercent, 1.7));
        double safeBulletDamage = Math.max(0.0, bulletDamage);
        // Dividing by at least 1.0 keeps classes with rating 0 from dividing by zero.
        double penRatio = armorPenPercent / Math.max(1.0, effectiveArmorRating);
        // Example: class 3 at full integrity, penetration 35, damage 6. penRatio is 35 / 60 ≈
        // 0.583 and 0.583^1.65 ≈ 0.411. The damage pressure is 1, so the multiplier is ≈ 0.411 and
        // armorDamage is 6 × 0.411 × 0.95 ≈ 2.34. Zero penetration still wears at the 0.05 floor.
        double armorDamageMultiplier = clamp(Math.pow(penRatio, penetrationWearExponent(armorClass)), 0.05, 8.0)
                * bulletDamageWearPressure(safeBulletDamage);
        double armorDamage = safeBulletDamage * armorDamageMultiplier * classWearMultiplier * Math.max(0.0, armorDamageScale);
        // In the same example, leak is 0.02 + 0 + 0.035 × 0.583^1.1 ≈ 0.039, so about 0.24 damage
        // reaches the wearer.
        double leakThroughDamage = safeBulletDamage * leakThroughPercent(armorClass, armorPercent, armorPenPercent, effectiveArmorRating);

        double safePlayerDamageScale = Math.max(0.0, playerDamageScale);
        // The armor survives this hit: integrity drops by the wear, and the wearer takes only the
        // leak-through.
        if (armorDamage < currentArmorPoints) {
            return new BallisticArmorHit(
                    currentArmorPoints,
                    currentArmorPoints - armorDamage,
                    effectiveArmorRating,
                    armorDamage,
                    leakThroughDamage * safePlayerDamageScale,
                    armorDamageMultiplier,
                    leakThroughDamage
            );
        }

        // The armor breaks. Example: 2 integrity left, wear 8, bullet 10. The overflow ratio is 6
        // / 8 = 0.75, giving 7.5 damage, unless the leak-through is larger.
        double overflow = armorDamage - currentArmorPoints;
        double overflowRatio = armorDamage <= 0.0 ? 0.0 : overflow / armorDamage;
        double playerDamage = Math.max(leakThroughDamage, safeBulletDamage * clamp(overflowRatio, 0.0, 1.0));
        return new BallisticArmorHit(
                currentArmorPoints,
                0.0,
                effectiveArmorRating,
                armorDamage,
                playerDamage * safePlayerDamageScale,
                armorDamageMultiplier,
                leakThroughDamage
        );
    }

    public static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Classes outside 1–4 get rating 0, so the effective rating is 0 and penetration is divided by
     * 1.
     */
    private static double armorRating(int armorClass) {
        return switch (armorClass) {
            case 1 -> 35.0;
            case 2 -> 50.0;
            case 3 -> 60.0;
            case 4 -> 80.0;
            default -> 0.0;
        };
    }

    private static double classWearMultiplier(int armorClass) {
        return switch (armorClass) {
            case 1 -> 1.25;
            case 2 -> 0.85;
            case 3 -> 0.95;
            case 4 -> 0.90;
            default -> 1.0;
        };
    }

    private static double penetrationWearExponent(int armorClass) {
        return switch (armorClass) {
            case 3 -> 1.65;
            case 4 -> 1.50;
            default -> 2.0;
        };
    }

    private static double bulletDamageWearPressure(double bulletDamage) {
        // Damage 6 gives 1.0. Damage 24 gives 4^0.45 ≈ 1.87, capped to 1.45. Damage 1 gives ≈
        // 0.45, raised to 0.75.
        return bulletDamage <= 0.0 ? 1.0 : clamp(Math.pow(bulletDamage / 6.0, 0.45), 0.75, 1.45);
    }

    private static double leakThroughPercent(int armorClass, double armorPercent, double armorPenPercent, double effectiveArmorRating) {
        double baseLeak = switch (armorClass) {
            case 1 -> 0.10;
            case 2 -> 0.03;
            case 3 -> 0.02;
            case 4 -> 0.01;
            default -> 0.0;
        };
        double wornBonus = switch (armorClass) {
            case 1 -> 0.05;
            case 2 -> 0.02;
            case 3 -> 0.015;
            case 4 -> 0.01;
            default -> 0.0;
        };
        // 0 at full integrity and 1 at zero, so the worn bonus applies only as the plate degrades.
        double wearFactor = Math.pow(1.0 - clamp(armorPercent, 0.0, 1.0), 1.25);
        // Penetration pressure is capped at 1.5, which bounds the penetration bonus to about 1.56
        // times its class value.
        double penetrationPressure = clamp(armorPenPercent / Math.max(1.0, effectiveArmorRating), 0.0, 1.5);
        double penetrationBonus = switch (armorClass) {
            case 1 -> 0.060;
            case 2 -> 0.045;
            case 3 -> 0.035;
            case 4 -> 0.025;
            default -> 0.0;
        };
        return baseLeak + wornBonus * wearFactor + penetrationBonus * Math.pow(penetrationPressure, 1.1);
    }

    /**
     * playerDamage already includes the player scale; leakThroughDamage is the unscaled leak
     * share.
     */
    public record BallisticArmorHit(
            double oldArmorIntegrity,
            double newArmorIntegrity,
            double effectiveArmorRating,
            double armorDamage,
            double playerDamage,
            double armorDamageMultiplier,
            double leakThroughDamage
    ) {
    }
}
