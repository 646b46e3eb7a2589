/*
 * Checks that the armor model for the tasset leggings places every OBJ piece on the body part it
 * follows. render draws the model into a host buffer for a given wearer pose, and same compares
 * one piece's 24 corners between two such passes. At rest every piece must match its raw OBJ mesh
 * drawn with an identity pose. When the right leg is pitched, only the pieces bound to it may
 * move.
 */
package com.belvevik.bertsarmor.client.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belvevik.bertsarmor.item.ObjArmorItem;
import com.belvevik.bertsarmor.item.ObjArmorPiece;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import example.Host;

import java.util.List;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ObjArmorModelTest {
    /**
     * A fresh leggings stack and wearer for each test instance.
     */
    private final ItemStack legs = new ItemStack(Host.item("tasset_leggings"));
    private final Player wearer = new Player(new ServerLevel());

    @BeforeAll
    static void boot() throws ReflectiveOperationException {
        Host.boot();
    }

    /**
     * The wearer model's pose is what moves the pieces, so each call can use a differently posed
     * model.
     */
    private List<BufferBuilder.Vertex> render(HumanoidModel<LivingEntity> wearerModel) {
        BufferBuilder builder = Host.builder();
        Host.armorModel(wearer, legs, EquipmentSlot.LEGS, wearerModel).m_7695_(new PoseStack(), builder, 0xF000F0, 0, 1F, 1F, 1F, 1F);
        return builder.vertices();
    }

    /** Whether the piece's 24 corners lie where the given pass put them. */
    private static boolean same(List<BufferBuilder.Vertex> a, List<BufferBuilder.Vertex> b, int piece) {
        for (int i = piece * 24; i < piece * 24 + 24; i++) {
            if (Math.abs(a.get(i).x() - b.get(i).x()) + Math.abs(a.get(i).y() - b.get(i).y()) + Math.abs(a.get(i).z() - b.get(i).z()) > 1e-5) {
                return false;
            }
        }
        return true;
    }

    @Test
    void clientExtensionDrawsEveryPieceOnItsBodyPart() {
        HumanoidModel<?> model = Host.armorModel(wearer, legs, EquipmentSlot.LEGS, Host.wearerModel());
        assertInstanceOf(ObjArmorHumanoidModel.class, model);
        // A different stack of the same item returns the very same model instance.
        assertSame(model, Host.armorModel(wearer, new ItemStack(legs.m_41720_()), EquipmentSlot.LEGS, Host.wearerModel()));

        // At rest each piece stands where its OBJ file models it.
        List<BufferBuilder.Vertex> rest = render(Host.wearerModel());
        List<ObjArmorPiece> pieces = ((ObjArmorItem) legs.m_41720_()).preset().pieces();
        // Each piece contributes exactly 24 corners, in the order of pieces().
        assertEquals(pieces.size() * 24, rest.size());
        BufferBuilder modelled = Host.builder();
        // Raw meshes drawn in piece order under an identity pose give the positions as modelled.
        for (ObjArmorPiece piece : pieces) {
            RawObjMeshCache.get(piece.objLocation()).render(new PoseStack(), modelled, 0xF000F0, 0, 1F, 1F, 1F, 1F);
        }
        for (int piece = 0; piece < pieces.size(); piece++) {
            assertTrue(same(rest, modelled.vertices(), piece), pieces.get(piece).pieceName());
        }

        // The right leg swings: its thigh and the front panel (the smaller pitch) follow it, the rest stay.
        HumanoidModel<LivingEntity> swung = Host.wearerModel();
        // Pitch only the right leg, by -0.5.
        swung.f_102813_.f_104203_ = -0.5F;
        List<BufferBuilder.Vertex> moved = render(swung);
        assertEquals(List.of("right_thigh", "left_thigh", "front_tasset", "back_tasset"),
                pieces.stream().map(ObjArmorPiece::pieceName).toList());
        // Right thigh and front tasset move, so their comparisons are false. Left thigh and back
        // tasset stay, so theirs are true.
        assertEquals(List.of(false, true, false, true), List.of(same(rest, moved, 0), same(rest, moved, 1), same(rest, moved, 2), same(rest, moved, 3)));
    }
}
