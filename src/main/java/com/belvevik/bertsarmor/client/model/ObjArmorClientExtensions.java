/*
 * Builds the client item extension that hands the armor layer an OBJ-backed humanoid model. Models
 * are created on first request for each armor definition and kept in a static map, so all stacks
 * sharing a definition share one model. The caller copies the wearer's pose onto it.
 */
package com.belvevik.bertsarmor.client.model;

import com.belvevik.bertsarmor.item.ObjArmorDefinition;
import com.belvevik.bertsarmor.item.ObjArmorItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

/** Supplies the OBJ armor model of an ObjArmorItem, one model per definition. */
public final class ObjArmorClientExtensions {

  /**
   * The names the root is given, so that HumanoidModel's constructor finds each part it reads.
   */
  private static final String[] PARTS = {"head", "hat", "body", "right_arm", "left_arm", "right_leg", "left_leg"};
  /**
   * Keyed by definition, so reuse depends on the definition's equality, which is value equality
   * for record definitions.
   */
  private static final Map<ObjArmorDefinition, ObjArmorHumanoidModel> MODELS = new HashMap<>();

  private ObjArmorClientExtensions() {}

  public static IClientItemExtensions create() {
    return new IClientItemExtensions() {
      @Override
      public HumanoidModel<?> getHumanoidArmorModel(LivingEntity entity, ItemStack stack, EquipmentSlot slot,
          HumanoidModel<?> original) {
        // Any other item keeps the original model.
        if (!(stack.m_41720_() instanceof ObjArmorItem item)) {
          return original;
        }
        return MODELS.computeIfAbsent(item.preset(), preset -> new ObjArmorHumanoidModel(root(), preset));
      }
    };
  }

  /** Empty parts: the pieces are OBJ meshes, and the armor layer copies the wearer's pose onto them. */
  private static ModelPart root() {
    Map<String, ModelPart> children = new HashMap<>();
    for (String name : PARTS) {
      children.put(name, new ModelPart(List.of(), Map.of()));
    }
    return new ModelPart(List.of(), children);
  }
}
