package com.belvevik.bertsarmor.item;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;

/**
 * The body parts a piece can follow. OBJ pieces are modelled around the model origin, so each
 * offset (in blocks) leads from the part's pivot back to that origin. The skirt panels pivot at
 * the midpoint of both legs.
 */
public enum ObjArmorBodyPart {
  HEAD(0F, 0F, 0F),
  BODY(0F, 0F, 0F),
  RIGHT_ARM(5F, -2F, 0F),
  LEFT_ARM(-5F, -2F, 0F),
  RIGHT_LEG(1.9F, -12F, 0F),
  LEFT_LEG(-1.9F, -12F, 0F),
  SKIRT_FRONT(0F, -12F, 0F),
  SKIRT_BACK(0F, -12F, 0F);

  private final float offsetX;
  private final float offsetY;
  private final float offsetZ;

  ObjArmorBodyPart(float offsetX, float offsetY, float offsetZ) {
    this.offsetX = offsetX / 16F;
    this.offsetY = offsetY / 16F;
    this.offsetZ = offsetZ / 16F;
  }

  public boolean isSkirt() {
    return this == SKIRT_FRONT || this == SKIRT_BACK;
  }

  /** The model's matching part. Skirt panels take no part of their own, so they get null. */
  public ModelPart getPart(HumanoidModel<?> model) {
    return switch (this) {
      case HEAD -> model.f_102808_;
      case BODY -> model.f_102810_;
      case RIGHT_ARM -> model.f_102811_;
      case LEFT_ARM -> model.f_102812_;
      case RIGHT_LEG -> model.f_102813_;
      case LEFT_LEG -> model.f_102814_;
      case SKIRT_FRONT, SKIRT_BACK -> null;
    };
  }

  public float offsetX() {
    return offsetX;
  }

  public float offsetY() {
    return offsetY;
  }

  public float offsetZ() {
    return offsetZ;
  }
}
