package com.belvevik.bertsarmor.client.model;

import com.belvevik.bertsarmor.item.ObjArmorBodyPart;
import com.belvevik.bertsarmor.item.ObjArmorDefinition;
import com.belvevik.bertsarmor.item.ObjArmorPiece;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

/**
 * Draws each piece's OBJ mesh on its body part instead of cubes. GpuArmor.applyPart mirrors the
 * transform below for the GPU path, so both put a piece in the same place.
 */
public class ObjArmorHumanoidModel extends HumanoidModel<LivingEntity> {

  private final ObjArmorDefinition preset;

  public ObjArmorHumanoidModel(ModelPart root, ObjArmorDefinition preset) {
    super(root);
    this.preset = preset;
  }

  @Override
  public void m_7695_(PoseStack poses, VertexConsumer consumer, int light, int overlay,
      float red, float green, float blue, float alpha) {
    for (ObjArmorPiece piece : preset.pieces()) {
      RawObjMesh mesh = RawObjMeshCache.get(piece.objLocation());
      if (mesh == null) {
        continue;
      }
      poses.m_85836_();
      applyPart(piece.bodyPart(), poses);
      mesh.render(poses, consumer, light, overlay, red, green, blue, alpha);
      poses.m_85849_();
    }
  }

  private void applyPart(ObjArmorBodyPart part, PoseStack poses) {
    if (part.isSkirt()) {
      // Skirt panels pivot at the midpoint of both legs. The front panel follows the smaller leg
      // pitch and the back panel the larger one.
      ModelPart left = f_102814_;
      ModelPart right = f_102813_;
      float swing = part == ObjArmorBodyPart.SKIRT_FRONT
          ? Math.min(left.f_104203_, right.f_104203_)
          : Math.max(left.f_104203_, right.f_104203_);
      poses.m_252880_((left.f_104200_ + right.f_104200_) / 32F, (left.f_104201_ + right.f_104201_) / 32F,
          (left.f_104202_ + right.f_104202_) / 32F);
      if (left.f_104205_ != 0F) {
        poses.m_252781_(Axis.f_252403_.m_252961_(left.f_104205_));
      }
      if (left.f_104204_ != 0F) {
        poses.m_252781_(Axis.f_252436_.m_252961_(left.f_104204_));
      }
      if (swing != 0F) {
        poses.m_252781_(Axis.f_252529_.m_252961_(swing));
      }
    } else {
      part.getPart(this).m_104299_(poses);
    }
    poses.m_252880_(part.offsetX(), part.offsetY(), part.offsetZ());
  }
}
