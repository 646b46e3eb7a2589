/*
 * Declares the mod entry point and its client config: two boolean switches, both on by default,
 * built once in a static block and registered when the mod is constructed. ENABLED is read on
 * every armor render call and BATCHING on every enqueue.
 */
package com.obnevio.bertgpu;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

/** Optional GPU acceleration for Bert OBJ armor draws. */
@Mod("bertgpu")
public final class BertGpu {
    public static final ForgeConfigSpec.BooleanValue ENABLED;
    public static final ForgeConfigSpec.BooleanValue BATCHING;
    private static final ForgeConfigSpec SPEC;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        ENABLED = builder.comment("Experimental GPU armor path. Unsupported consumers fall back to the installed Bert renderer.").define("enabled", true);
        BATCHING = builder.comment("Instance compatible world armor; false retains the immediate GPU path.").define("batching", true);
        SPEC = builder.build();
    }

    public BertGpu() {
        // Registered as a CLIENT config, so ENABLED and BATCHING can only be read once Forge has
        // loaded this config.
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, SPEC);
    }
}
