/*
 * Connects the armor code to client resource loading. When shaders are registered, it builds the
 * two armor shader programs and publishes each one into a static field, but only after checking
 * that every name it needs resolves. On every resource reload it empties the GPU mesh caches.
 * GpuArmor and GpuBatch both decline to draw while their shader field is null, so a failure here
 * turns off one path and leaves the fallback in place.
 */
package com.obnevio.bertgpu;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "bertgpu", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientEvents {
    @SubscribeEvent
    public static void shaders(RegisterShadersEvent event) {
        // Both fields are nulled before loading, so a reload whose shader fails leaves the
        // fallback in force instead of a program from the earlier load.
        GpuArmor.shader = null;
        GpuBatch.shader = null;
        try {
            event.registerShader(
                    new ShaderInstance(event.getResourceProvider(), new ResourceLocation("bertgpu", "armor"), DefaultVertexFormat.f_85812_),
                    shader -> {
                        // The callback publishes the shader only if all four names resolve. One
                        // missing name logs and returns, which leaves GpuArmor.shader null, and
                        // render() then declines with shader_unavailable.
                        for (String name : new String[]{"Bones", "Normals", "ArmorTint", "PackedLight"}) {
                            if (shader.m_173348_(name) == null) {
                                GpuArmor.LOG.error("Armor GPU shader missing {}; using original renderer", name);
                                return;
                            }
                        }
                        GpuArmor.shader = shader;
                        GpuArmor.LOG.info("Bert GPU armor shader ready: eight body-part slots, persistent geometry enabled when compatible");
                    });
        } catch (Exception ex) {
            GpuArmor.LOG.error("Armor GPU shader unavailable; using original renderer", ex);
        }

        // A separate try keeps the two programs independent: if the batch shader fails to
        // construct, the armor shader above is unaffected and enqueue() simply declines.
        try {
            event.registerShader(
                    new ShaderInstance(event.getResourceProvider(), new ResourceLocation("bertgpu", "armor_batch"), DefaultVertexFormat.f_85812_),
                    shader -> {
                        // Only three names are checked here, because tint and light reach this
                        // program through the per-instance InstanceData array.
                        for (String name : new String[]{"Bones", "Normals", "InstanceData"}) {
                            if (shader.m_173348_(name) == null) {
                                GpuArmor.LOG.error("Batch shader missing {}; retaining immediate GPU path", name);
                                return;
                            }
                        }
                        GpuBatch.shader = shader;
                        GpuArmor.LOG.info("Bert GPU instancing shader ready: up to eight instances per draw");
                    });
        } catch (Exception ex) {
            GpuArmor.LOG.error("Batch shader unavailable; retaining immediate GPU path", ex);
        }
    }

    @SubscribeEvent
    public static void reload(RegisterClientReloadListenersEvent event) {
        // Each reload drops cached meshes, failure marks and batches, since they were built from
        // mesh resources loaded before the reload; clear() moves itself onto the render thread if
        // needed.
        event.registerReloadListener((ResourceManagerReloadListener) manager -> GpuArmor.clear());
    }
}
