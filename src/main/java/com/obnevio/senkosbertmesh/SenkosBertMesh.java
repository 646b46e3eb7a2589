/*
 * Mod entry point. A static block builds a client config spec with a single boolean, "enabled",
 * defaulting to true, and the constructor registers it with the mod loading context.
 */
package com.obnevio.senkosbertmesh;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

@Mod(SenkosBertMesh.ID)
public final class SenkosBertMesh {
    public static final String ID = "senkosbertmesh";

    public static final ForgeConfigSpec.BooleanValue ENABLED;
    public static final ForgeConfigSpec SPEC;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        ENABLED = builder.comment("Use indexed armor transforms. Disable to benchmark the original renderer with the same /meshbench armor measurements.")
                .define("enabled", true);
        SPEC = builder.build();
    }

    public SenkosBertMesh() {
        // Registered as CLIENT type, so the setting goes into the client config.
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, SPEC);
    }
}
