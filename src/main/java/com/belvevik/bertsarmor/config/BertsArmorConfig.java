/*
 * Defines the common config spec: a field_repair section with the use time, the restore cap and
 * two cancel switches, plus a top-level debug logging switch. Code reads the values through these
 * static handles once Forge has loaded the file.
 */
package com.belvevik.bertsarmor.config;

import net.minecraftforge.common.ForgeConfigSpec;

/** Common settings of the field repair kit and the ballistic armor log. */
public final class BertsArmorConfig {
    public static final ForgeConfigSpec.IntValue FIELD_REPAIR_USE_TICKS;
    public static final ForgeConfigSpec.DoubleValue FIELD_REPAIR_CAP_PERCENT;
    public static final ForgeConfigSpec.BooleanValue CANCEL_REPAIR_ON_DAMAGE;
    public static final ForgeConfigSpec.BooleanValue CANCEL_REPAIR_ON_SPRINT;
    public static final ForgeConfigSpec.BooleanValue DEBUG_BALLISTIC_ARMOR;
    public static final ForgeConfigSpec SPEC;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        builder.push("field_repair");
        // The default of 60 ticks is three seconds at Minecraft's usual 20 ticks a second.
        FIELD_REPAIR_USE_TICKS = builder.comment("Ticks a field armor repair kit takes to use.")
                .defineInRange("use_ticks", 60, 1, 1200);
        // A fraction of the maximum, not an amount: with a maximum of 40, the default 0.75 stops a
        // repair at 30.
        FIELD_REPAIR_CAP_PERCENT = builder.comment("Fraction of the maximum a field repair restores to, e.g. 0.75.")
                .defineInRange("cap_percent", 0.75, 0.0, 1.0);
        CANCEL_REPAIR_ON_DAMAGE = builder.comment("Taking damage cancels a running field repair.")
                .define("cancel_on_damage", true);
        CANCEL_REPAIR_ON_SPRINT = builder.comment("Sprinting cancels a running field repair.")
                .define("cancel_on_sprint", true);
        // Closing the section here puts debug_ballistic_armor at the top level of the file.
        builder.pop();
        DEBUG_BALLISTIC_ARMOR = builder.comment("Log the numbers of every ballistic armor hit.")
                .define("debug_ballistic_armor", false);
        SPEC = builder.build();
    }

    private BertsArmorConfig() {
    }
}
