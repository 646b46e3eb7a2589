/*
 * Exercises GpuArmor on the tasset leggings with the right leg pitched, so the bones differ from
 * rest. The first test checks that rendering never writes to the consumer and caches one buffer
 * sized by pieces times corners times bytes per corner. It also checks that the Bones uniform
 * places each raw mesh corner where the CPU model draws it, and that a resource reload frees the
 * cache. The second test sends /gpubench around the entity stages and reads the report: two
 * renders in one batch, then a translucent tint rejected.
 */
package com.obnevio.bertgpu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belvevik.bertsarmor.client.model.RawObjMeshCache;
import com.belvevik.bertsarmor.item.ObjArmorDefinition;
import com.belvevik.bertsarmor.item.ObjArmorItem;
import com.belvevik.bertsarmor.item.ObjArmorPiece;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import example.Host;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class GpuArmorTest {
    private final ItemStack legs = new ItemStack(Host.item("tasset_leggings"));
    private final ObjArmorDefinition preset = ((ObjArmorItem) legs.m_41720_()).preset();
    /**
     * Built once per instance with the swung pose, so both tests see the same bone setup.
     */
    private final HumanoidModel<?> model;

    GpuArmorTest() {
        HumanoidModel<LivingEntity> wearerModel = Host.wearerModel();
        wearerModel.f_102813_.f_104203_ = -0.5F;
        model = Host.armorModel(new Player(new ServerLevel()), legs, EquipmentSlot.LEGS, wearerModel);
    }

    @BeforeAll
    static void boot() throws ReflectiveOperationException {
        Host.boot();
    }

    /**
     * Returns whether the GPU path accepted the render. When it does, the consumer is left unused.
     */
    private boolean render(BufferBuilder consumer, float alpha) {
        return GpuArmor.render(model, preset, new PoseStack(), consumer, 0xF000F0, 0, 1F, 1F, 1F, alpha);
    }

    @Test
    void cachedBufferIsDrawnOnceBuiltWithBonesThatPlaceEachPieceLikeTheModel() {
        assertNotNull(GpuBatch.shader);
        BufferBuilder untouched = Host.builder();
        assertTrue(render(untouched, 1F));
        assertTrue(untouched.vertices().isEmpty());
        // Four pieces of 24 corners at 36 bytes each come to 3456 bytes.
        assertEquals(preset.pieces().size() * 24L * 36L, GpuArmor.bytes());
        // A second render reuses the cached buffer, so the byte count stays the same.
        assertTrue(render(untouched, 1F));
        assertEquals(preset.pieces().size() * 24L * 36L, GpuArmor.bytes());

        // 128 floats hold eight 4×4 bone matrices of 16 floats each.
        float[] bones = new float[128];
        GpuArmor.shader.m_173348_("Bones").m_166761_().get(0, bones);
        BufferBuilder cpu = Host.builder();
        model.m_7695_(new PoseStack(), cpu, 0xF000F0, 0, 1F, 1F, 1F, 1F);
        int corner = 0;
        for (ObjArmorPiece piece : preset.pieces()) {
            BufferBuilder modelled = Host.builder();
            RawObjMeshCache.get(piece.objLocation()).render(new PoseStack(), modelled, 0, 0, 1F, 1F, 1F, 1F);
            // A piece's bone starts at its body part's ordinal × 16. Ordinal 2, for example, reads
            // floats 32 to 47.
            Matrix4f bone = new Matrix4f().set(bones, piece.bodyPart().ordinal() * 16);
            for (BufferBuilder.Vertex vertex : modelled.vertices()) {
                Vector3f placed = bone.transformPosition(vertex.x(), vertex.y(), vertex.z(), new Vector3f());
                // The CPU pass emits corners in the same piece order, so one running index walks
                // both.
                BufferBuilder.Vertex drawn = cpu.vertices().get(corner++);
                assertEquals(0F, placed.distance(drawn.x(), drawn.y(), drawn.z()), 1e-5F, piece.pieceName());
            }
        }

        // The reload frees every cached buffer.
        Minecraft.m_91087_().m_91098_().reload();
        assertEquals(0L, GpuArmor.bytes());
    }

    @Test
    void benchReportsOneInstancedSubmitOfTwoBetweenTheEntityStagesAndARejectedTint() {
        Host.command("gpubench start");
        // Opens the entity scope, so the renders that follow are queued rather than drawn at once.
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_CUTOUT_BLOCKS));
        assertTrue(render(Host.builder(), 1F));
        assertTrue(render(Host.builder(), 1F));
        // Flushing submits both queued renders as one batch of two instances.
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_ENTITIES));
        // Outside the scope a 0.5 alpha tint is refused, and the reason is counted as
        // nonopaque_tint.
        assertFalse(render(Host.builder(), 0.5F));
        String report = Host.command("gpubench stop");
        assertTrue(report.contains("reasons {nonopaque_tint=1}"), report);
        assertTrue(report.contains("immediate 0; batches 1 instances 2"), report);
    }
}
