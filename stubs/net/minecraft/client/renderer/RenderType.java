// Stand-in for Minecraft 1.20.1 RenderType: one armour render type per texture; its state is the shader texture. Not the real class.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class RenderType {
    private static final Map<ResourceLocation, RenderType> ARMOR = new HashMap<>();
    private final ResourceLocation texture;

    private RenderType(ResourceLocation texture) {
        this.texture = texture;
    }

    public static RenderType m_110431_(ResourceLocation texture) {
        return ARMOR.computeIfAbsent(texture, RenderType::new);
    }

    public void m_110185_() {
        RenderSystem.setShaderTexture(0, texture);
    }

    public void m_110188_() {}
}
