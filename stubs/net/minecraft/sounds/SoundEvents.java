// Stand-in for Minecraft 1.20.1: only what the project calls.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent f_12018_ = new SoundEvent(new ResourceLocation("entity.item.break"));
    public static final SoundEvent f_12346_ = new SoundEvent(new ResourceLocation("item.armor.equip_generic"));

    private SoundEvents() {}
}
