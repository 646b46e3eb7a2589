/*
 * Builds one config section per archive catalog item, named by its item ID. Each section holds an
 * armor class, an integrity maximum, a speed penalty, a burn multiplier and a vanilla switch. The
 * static block fills SECTIONS while it builds the spec, and the getters find a section by the
 * ObjArmorItem's preset ID, returning the caller's fallback or a fixed default for items that have
 * none.
 */
package com.belvevik.bertsarmor.config;

import com.belvevik.bertsarmor.ballistic.BallisticArmorMath;
import com.belvevik.bertsarmor.item.ArchiveArmorCatalog;
import com.belvevik.bertsarmor.item.ObjArmorItem;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.ForgeConfigSpec;

/** One section per catalog armor ID. Items without a section get the fallbacks. */
public final class StandaloneArmorConfig {
    public static final ForgeConfigSpec SPEC;
    /**
     * Filled only in the static block and only read afterwards.
     */
    private static final Map<String, ArmorSection> SECTIONS = new HashMap<>();

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        for (ArchiveArmorCatalog.Entry entry : ArchiveArmorCatalog.entries()) {
            String id = entry.definition().itemId();
            builder.push(id);
            SECTIONS.put(id, new ArmorSection(
                    builder.comment("Ballistic armor class, 1-4.")
                            .defineInRange("armor_class", BakedArmorStats.armorClass(id, entry.armorClass()), 1, 4),
                    builder.comment("Maximum armor integrity.")
                            .defineInRange("armor_points", BallisticArmorMath.MAX_ARMOR_INTEGRITY, 0.0, BallisticArmorMath.MAX_ARMOR_INTEGRITY),
                    builder.comment("Movement speed penalty while worn; 0.1 moves at 90%.")
                            .defineInRange("movement_speed_penalty", 0.0, 0.0, 1.0),
                    builder.comment("Multiplier on the integrity each hit wears off.")
                            .defineInRange("durability_burn_multiplier", 1.0, 0.0, 100.0),
                    builder.comment("Plain vanilla armor: no ballistic integrity.")
                            .define("vanilla_simplified", false)));
            // Closing each section keeps the next item's keys out of it.
            builder.pop();
        }
        SPEC = builder.build();
    }

    private StandaloneArmorConfig() {
    }

    public static int getArmorClass(ItemStack stack, int fallback) {
        ArmorSection section = section(stack);
        return section == null ? fallback : section.armorClass().get();
    }

    public static double getArmorPoints(ItemStack stack, double fallback) {
        ArmorSection section = section(stack);
        return section == null ? fallback : section.armorPoints().get();
    }

    /**
     * Takes the item rather than a stack; an ID without a section moves at full speed.
     */
    public static double getMovementSpeedPenalty(ObjArmorItem item) {
        ArmorSection section = SECTIONS.get(item.preset().itemId());
        return section == null ? 0.0 : section.movementSpeedPenalty().get();
    }

    public static double getDurabilityBurnMultiplier(ItemStack stack) {
        ArmorSection section = section(stack);
        // 1.0 keeps each hit's wear unchanged; 2.0 would double it.
        return section == null ? 1.0 : section.durabilityBurnMultiplier().get();
    }

    public static boolean isVanillaSimplified(ItemStack stack) {
        ArmorSection section = section(stack);
        // Items without a section are never simplified.
        return section != null && section.vanillaSimplified().get();
    }

    private static ArmorSection section(ItemStack stack) {
        // Any item that is not an ObjArmorItem, an empty stack included, has no section.
        return stack.m_41720_() instanceof ObjArmorItem item ? SECTIONS.get(item.preset().itemId()) : null;
    }

    private record ArmorSection(
            ForgeConfigSpec.IntValue armorClass,
            ForgeConfigSpec.DoubleValue armorPoints,
            ForgeConfigSpec.DoubleValue movementSpeedPenalty,
            ForgeConfigSpec.DoubleValue durabilityBurnMultiplier,
            ForgeConfigSpec.BooleanValue vanillaSimplified
    ) {
    }
}
