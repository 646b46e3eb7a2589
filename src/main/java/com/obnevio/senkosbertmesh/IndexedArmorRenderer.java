package com.obnevio.senkosbertmesh;

import com.belvevik.bertsarmor.client.model.RawObjMesh;
import com.belvevik.bertsarmor.client.model.RawObjMeshCache;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Draws an OBJ armor mesh through its IndexedArmorMesh when it can. RawObjMeshMixin calls render
 * first and lets the original renderer run when it returns false. Render thread only.
 */
@Mod.EventBusSubscriber(modid = SenkosBertMesh.ID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class IndexedArmorRenderer {
    private static final Logger LOG = LoggerFactory.getLogger("SenkosBertMesh");
    /** Empty when the mesh could not be compiled or did not fit the budget; kept until reload. */
    private static final Map<RawObjMesh, Optional<IndexedArmorMesh>> MESHES = new WeakHashMap<>();
    private static final PoseStack IDENTITY = new PoseStack();
    /** Set while compile replays the original render, so that render reaches the original body. */
    static boolean compiling;

    private IndexedArmorRenderer() {}

    public static boolean render(RawObjMesh mesh, PoseStack poses, VertexConsumer consumer, int light, int overlay,
                                 float red, float green, float blue, float alpha) {
        if (compiling || !SenkosBertMesh.ENABLED.get() || !ConsumerCompatibility.supports(consumer)) return false;
        IndexedArmorMesh indexed = MESHES.computeIfAbsent(mesh, IndexedArmorRenderer::compile).orElse(null);
        if (indexed == null) return false;
        long start = MeshBench.begin();
        indexed.render(poses, consumer, light, overlay, red, green, blue, alpha);
        MeshBench.indexed(start, indexed);
        return true;
    }

    private static Optional<IndexedArmorMesh> compile(RawObjMesh mesh) {
        compiling = true;
        try {
            // The identity pose keeps the captured geometry in mesh space.
            IndexedArmorMesh indexed = IndexedArmorMesh.compile(
                    capture -> mesh.render(IDENTITY, capture, 0, 0, 1F, 1F, 1F, 1F));
            return indexed != null && IndexedArmorMesh.reserve(indexed.bytes()) ? Optional.of(indexed) : Optional.empty();
        } catch (RuntimeException ex) {
            LOG.warn("Indexed armor mesh unavailable; keeping the original renderer", ex);
            return Optional.empty();
        } finally {
            compiling = false;
        }
    }

    @SubscribeEvent
    public static void reload(RegisterClientReloadListenersEvent event) {
        // New resources bring new meshes, so the old ones and their reservations go.
        event.registerReloadListener((ResourceManagerReloadListener) manager -> {
            RawObjMeshCache.clear();
            MESHES.clear();
            IndexedArmorMesh.resetBudget();
        });
    }
}
