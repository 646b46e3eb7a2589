// Stand-in for Minecraft 1.20.1: only what the project calls.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public final class ParticleTypes {
    public static final SimpleParticleType f_123797_ = new SimpleParticleType(new ResourceLocation("crit"));
    public static final SimpleParticleType f_123762_ = new SimpleParticleType(new ResourceLocation("smoke"));

    private ParticleTypes() {}
}
