/*
 * Tests that IndexedArmorRenderer draws the same vertices as the vest mesh's own render, and that
 * it declines when it is disabled, when the consumer is unsuited, or when the 64 MiB budget is
 * full. The budget is refused until a resource reload. It also checks that the indexed render
 * shows in the meshbench report. Host.boot runs once before all tests.
 */
package com.obnevio.senkosbertmesh;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belvevik.bertsarmor.client.model.RawObjMesh;
import com.belvevik.bertsarmor.client.model.RawObjMeshCache;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import example.Host;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class IndexedArmorRendererTest {
    private RawObjMesh mesh;

    @BeforeAll
    static void boot() throws ReflectiveOperationException {
        Host.boot();
    }

    private static PoseStack pose() {
        PoseStack poses = new PoseStack();
        poses.m_252880_(0.3F, -1.2F, 2F);
        poses.m_252781_(Axis.f_252436_.m_252961_(0.7F));
        return poses;
    }

    private boolean indexed(VertexConsumer consumer) {
        mesh = RawObjMeshCache.get(new ResourceLocation("bertsarmor", "models/armor/plate_carrier/vest.obj"));
        // Light 0xF000F0 splits into 240 and 240, and overlay 655360 splits into 0 and 10, by the
        // low and high 16 bits that BufferBuilder packs. A true result means the indexed path drew
        // into the consumer.
        return IndexedArmorRenderer.render(mesh, pose(), consumer, 0xF000F0, 655360, 1F, 0.5F, 1F, 1F);
    }

    @Test
    void indexedReplayEmitsWhatTheOriginalRenderDoesOnlyWhenEnabledAndCompatible() {
        BufferBuilder replay = Host.builder();
        assertTrue(indexed(replay));
        BufferBuilder original = Host.builder();
        mesh.render(pose(), original, 0xF000F0, 655360, 1F, 0.5F, 1F, 1F);
        List<BufferBuilder.Vertex> expected = original.vertices();
        assertEquals(expected.size(), replay.vertices().size());
        for (int i = 0; i < expected.size(); i++) {
            BufferBuilder.Vertex a = expected.get(i);
            BufferBuilder.Vertex b = replay.vertices().get(i);
            assertEquals(a.x(), b.x(), 1e-5F);
            assertEquals(a.y(), b.y(), 1e-5F);
            assertEquals(a.z(), b.z(), 1e-5F);
            assertEquals(a.nx(), b.nx(), 1e-5F);
            assertEquals(List.of(a.color(), a.u(), a.v(), a.overlay(), a.light()), List.of(b.color(), b.u(), b.v(), b.overlay(), b.light()));
        }

        // A consumer whose class overrides m_252986_ makes the indexed path decline, even though
        // this override only delegates.
        assertFalse(indexed(new BufferBuilder(256) {
            @Override
            public VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) {
                return super.m_252986_(pose, x, y, z);
            }
        }));
        SenkosBertMesh.ENABLED.set(false);
        assertFalse(indexed(Host.builder()));
        // ENABLED is shared across tests, so it is set back to true for the tests that follow.
        SenkosBertMesh.ENABLED.set(true);
    }

    @Test
    void budgetRefusesMeshesPast64MiBUntilReload() {
        // Reload first so that bytes reserved by earlier tests do not count.
        Minecraft.m_91087_().m_91098_().reload();
        // 64 MiB is 67,108,864 bytes. One byte more is refused, while 100 bytes less is taken and
        // leaves 100 bytes free, which the next line expects the vest not to fit in.
        assertFalse(IndexedArmorMesh.reserve(64L * 1024 * 1024 + 1));
        assertTrue(IndexedArmorMesh.reserve(64L * 1024 * 1024 - 100));
        assertFalse(indexed(Host.builder()));
        Minecraft.m_91087_().m_91098_().reload();
        assertTrue(indexed(Host.builder()));
    }

    @Test
    void meshbenchReportsTheIndexedRender() {
        // The report must count the one indexed render made between start and stop.
        Host.command("meshbench armor start");
        indexed(Host.builder());
        String report = Host.command("meshbench armor stop");
        assertTrue(report.contains("indexed 1 calls"), report);
        assertTrue(report.contains("vertices 24; transforms 14"), report);
    }
}
