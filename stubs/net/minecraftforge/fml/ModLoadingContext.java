// Stand-in for Forge 47 (FML): keeps each registered config with the mod that registered it. Not the real class.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public final class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private final List<ModConfig> configs = new ArrayList<>();
    private String activeMod = "minecraft";

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    /** Host: the mod whose constructor runs now. */
    public void setActiveMod(String modId) {
        activeMod = modId;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        registerConfig(type, spec, activeMod + "-" + type.name().toLowerCase() + ".toml");
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
        configs.add(new ModConfig(type, spec, activeMod, fileName));
    }

    /** Host: every config registered so far. */
    public List<ModConfig> getConfigs() {
        return configs;
    }
}
