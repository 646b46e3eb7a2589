/*
 * An ArmorItem built from an ObjArmorDefinition preset whose material, ballistic armor class and
 * display name are resolved through BakedArmorStats using preset.itemId(). For stacks that
 * BallisticArmorMath treats as custom ballistic armor, m_142522_, m_142158_, m_142159_ and the
 * tooltip read integrity from BallisticArmorMath; other stacks fall through to super. m_7167_ adds
 * a movement-speed modifier sized by StandaloneArmorConfig to the item's own slot. Client
 * extensions come from ObjArmorClientExtensions, and the armor texture comes from the preset.
 */
package com.belvevik.bertsarmor.item;

import com.belvevik.bertsarmor.ballistic.BallisticArmorMath;
import com.belvevik.bertsarmor.client.model.ObjArmorClientExtensions;
import com.belvevik.bertsarmor.config.BakedArmorStats;
import com.belvevik.bertsarmor.config.StandaloneArmorConfig;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import org.jetbrains.annotations.Nullable;

public class ObjArmorItem extends ArmorItem {

  /**
   * Indexed by m_20749_() of the item's slot; an index outside 0 to 3 gets no modifier.
   */
  private static final UUID[] ARMOR_MOVEMENT_SPEED_MODIFIER_UUIDS = {
      UUID.fromString("f316ac85-5fd6-44e3-bf6d-ad26c822fbf0"),
      UUID.fromString("da07a12e-fd4e-4eaa-bd21-550ab1984f88"),
      UUID.fromString("c5fe30af-10cd-4f55-a312-43da754d08a8"),
      UUID.fromString("720a22f2-8b01-4e75-90ef-2f74bc6355c9"),
  };

  private final ObjArmorDefinition preset;
  private final int ballisticArmorClass;

  public ObjArmorItem(
      ArmorMaterial material,
      ArmorItem.Type type,
      Item.Properties properties,
      ObjArmorDefinition preset,
      int ballisticArmorClass
  ) {
    // The given material goes to BakedArmorStats.materialFor along with the id and type, and its
    // result is what super receives.
    super(BakedArmorStats.materialFor(preset.itemId(), type, material), type, properties);
    this.preset = preset;
    // Stores whatever BakedArmorStats.armorClass returns, which may differ from the constructor
    // argument.
    this.ballisticArmorClass = BakedArmorStats.armorClass(preset.itemId(), ballisticArmorClass);
  }

  public ObjArmorDefinition preset() {
    return preset;
  }

  public int ballisticArmorClass() {
    return ballisticArmorClass;
  }

  @Override
  public Component m_7626_(ItemStack stack) {
    return BakedArmorStats.displayName(preset.itemId(), super.m_7626_(stack));
  }

  @Override
  public void initializeClient(Consumer<IClientItemExtensions> consumer) {
    consumer.accept(ObjArmorClientExtensions.create());
  }

  @Nullable
  @Override
  public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
    return preset.armorTextureString();
  }

  @Override
  public boolean m_142522_(ItemStack stack) {
    if (!BallisticArmorMath.isCustomBallisticArmor(stack)) {
      return super.m_142522_(stack);
    }
    // True whenever integrity is below maximum, so 99.9 of 100 already counts.
    return BallisticArmorMath.getCurrentArmorIntegrity(stack)
        < BallisticArmorMath.getMaxArmorIntegrity(stack);
  }

  @Override
  public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
    Multimap<Attribute, AttributeModifier> original = super.m_7167_(slot);
    // Only the slot matching this item's own type gets the penalty; every other slot keeps the
    // inherited modifiers.
    if (slot != m_266204_().m_266308_()) {
      return original;
    }
    double penalty = StandaloneArmorConfig.getMovementSpeedPenalty(this);
    // A zero or negative penalty leaves the map untouched.
    if (penalty <= 0.0) {
      return original;
    }
    int slotIndex = m_266204_().m_266308_().m_20749_();
    if (slotIndex < 0 || slotIndex >= ARMOR_MOVEMENT_SPEED_MODIFIER_UUIDS.length) {
      return original;
    }
    ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
    builder.putAll(original);
    // MULTIPLY_TOTAL with a negative amount scales the final speed: a penalty of 0.15 multiplies
    // it by 0.85.
    builder.put(Attributes.f_22279_, new AttributeModifier(
        ARMOR_MOVEMENT_SPEED_MODIFIER_UUIDS[slotIndex],
        "Bert's Armor movement penalty",
        -penalty,
        AttributeModifier.Operation.MULTIPLY_TOTAL));
    return builder.build();
  }

  @Override
  public int m_142158_(ItemStack stack) {
    if (!BallisticArmorMath.isCustomBallisticArmor(stack)) {
      return super.m_142158_(stack);
    }
    double max = BallisticArmorMath.getMaxArmorIntegrity(stack);
    // A non-positive maximum returns 0 before the division below can run.
    if (max <= 0.0) {
      return 0;
    }
    double current = BallisticArmorMath.getCurrentArmorIntegrity(stack);
    // Example: 30 of 120 gives 13 × 0.25 = 3.25, which rounds to 3; any current of 0 or less
    // returns 1.
    return current <= 0.0 ? 1 : Math.round((float) (13.0 * current / max));
  }

  @Override
  public int m_142159_(ItemStack stack) {
    if (!BallisticArmorMath.isCustomBallisticArmor(stack)) {
      return super.m_142159_(stack);
    }
    double max = BallisticArmorMath.getMaxArmorIntegrity(stack);
    float percent = max <= 0.0 ? 0.0F : (float) (BallisticArmorMath.getCurrentArmorIntegrity(stack) / max);
    // percent/3 is passed as the first argument, so half integrity gives about 0.167 and a zero
    // maximum gives 0.
    return Mth.m_14169_(percent / 3.0F, 1.0F, 1.0F);
  }

  @Override
  public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
    // The inherited tooltip lines come first, and the ballistic lines are appended after them.
    super.m_7373_(stack, level, tooltip, flag);
    if (BallisticArmorMath.isCustomBallisticArmor(stack)) {
      int armorClass = BallisticArmorMath.getArmorClass(stack);
      double current = BallisticArmorMath.getCurrentArmorIntegrity(stack);
      double max = BallisticArmorMath.getMaxArmorIntegrity(stack);
      tooltip.add(Component.m_237110_("tooltip.bertsarmor.armor_class", armorClass)
          .m_130940_(ChatFormatting.GRAY));
      // Both values are shown with one decimal place, so 37.26 displays as "37.3".
      tooltip.add(Component.m_237110_("tooltip.bertsarmor.integrity",
          String.format("%.1f", current), String.format("%.1f", max))
          .m_130940_(ChatFormatting.AQUA));
    }
  }
}
