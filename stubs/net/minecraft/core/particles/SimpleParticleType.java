// Stand-in for Minecraft 1.20.1: only what the project calls.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public class SimpleParticleType implements ParticleOptions {
    private final ResourceLocation id;

    public SimpleParticleType(ResourceLocation id) { this.id = id; }
    public ResourceLocation getId() { return id; }
}
