/*
 * Restores one ObjArmorItem in the first nine inventory slots, the one with the lowest
 * current-to-maximum ratio, up to a configured fraction of its maximum. m_7203_ picks the target
 * with findRepairTarget, writes the slot index into the kit's tag under TARGET_HOTBAR_SLOT_TAG and
 * calls m_6672_. m_5929_ rechecks that slot and calls m_5810_ once the slot no longer qualifies.
 * m_5922_ performs the repair and clears the tag, and m_5551_ only clears it. Values come from
 * BallisticArmorMath integrity for custom ballistic armor and from m_41776_ and m_41773_
 * otherwise.
 */
package com.belvevik.bertsarmor.item;

import com.belvevik.bertsarmor.ballistic.BallisticArmorMath;
import com.belvevik.bertsarmor.config.BertsArmorConfig;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

public class FieldArmorRepairKitItem extends Item {

  /**
   * Holds the slot chosen at the start, so the repair applies to that slot even if a different one
   * later falls lower.
   */
  private static final String TARGET_HOTBAR_SLOT_TAG = "BertsArmorRepairTargetHotbarSlot";
  private static final int HOTBAR_SLOT_COUNT = 9;

  public FieldArmorRepairKitItem(Properties properties) {
    super(properties);
  }

  @Override
  public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
    ItemStack stack = player.m_21120_(hand);
    // A result of -1 means no slot qualifies; the kit returns the m_19100_ result with a message
    // key and does not call m_6672_.
    int targetSlot = findRepairTarget(player);
    if (targetSlot < 0) {
      if (!level.f_46443_) {
        player.m_5661_(Component.m_237115_(
            "item.bertsarmor.field_armor_repair_kit.no_target"), true);
      }
      return InteractionResultHolder.m_19100_(stack);
    }
    if (!level.f_46443_) {
      // The tag is written only when f_46443_ is false, the same condition under which m_5922_ and
      // m_5929_ read it.
      stack.m_41784_().m_128405_(TARGET_HOTBAR_SLOT_TAG, targetSlot);
    }
    player.m_6672_(hand);
    return InteractionResultHolder.m_19096_(stack);
  }

  @Override
  public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
    if (!level.f_46443_ && entity instanceof Player player) {
      int targetSlot = readTargetSlot(stack);
      // repairSlot validates the stored slot again; m_41774_(1) runs only when a repair happened
      // and f_35937_ is false.
      if (targetSlot >= 0 && repairSlot(player, targetSlot) && !player.m_150110_().f_35937_) {
        stack.m_41774_(1);
      }
      // Cleared whether or not a repair happened, so a stale slot index never carries into the
      // next use.
      clearTarget(stack);
    }
    return stack.m_41619_() ? ItemStack.f_41583_ : stack;
  }

  @Override
  public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
    if (!level.f_46443_) {
      clearTarget(stack);
    }
  }

  @Override
  public void m_5929_(Level level, LivingEntity entity, ItemStack stack, int remainingUseDuration) {
    if (level.f_46443_ || !(entity instanceof Player player)) {
      return;
    }
    int targetSlot = readTargetSlot(stack);
    // If the stack in the stored slot was swapped out or has already reached the cap, m_5810_ is
    // called before m_5922_ can act on it.
    if (targetSlot < 0 || !canRepair(player.m_150109_().m_8020_(targetSlot))) {
      player.m_5810_();
    }
  }

  @Override
  public int m_8105_(ItemStack stack) {
    // Read from config on every call, so a changed value applies to the next use.
    return BertsArmorConfig.FIELD_REPAIR_USE_TICKS.get();
  }

  @Override
  public UseAnim m_6164_(ItemStack stack) {
    return UseAnim.BOW;
  }

  /**
   * m_5810_ is called only when the m_21211_ stack is a repair kit; a null player is ignored.
   */
  public static void cancelIfRepairing(Player player) {
    if (player == null) {
      return;
    }
    ItemStack useItem = player.m_21211_();
    if (!useItem.m_41619_() && useItem.m_41720_() instanceof FieldArmorRepairKitItem) {
      player.m_5810_();
    }
  }

  /**
   * Example: slot 2 at 30 of 100 (0.3) and slot 5 at 10 of 50 (0.2) selects slot 5; ties keep the
   * lower slot because the comparison is strict.
   */
  public static int findRepairTarget(Player player) {
    int bestSlot = -1;
    double lowestPercent = Double.MAX_VALUE;
    for (int slot = 0; slot < HOTBAR_SLOT_COUNT; slot++) {
      ItemStack stack = player.m_150109_().m_8020_(slot);
      if (!canRepair(stack)) {
        continue;
      }
      double max = repairMaximum(stack);
      double current = repairCurrent(stack);
      double percent = max <= 0.0 ? 1.0 : current / max;
      if (percent < lowestPercent) {
        lowestPercent = percent;
        bestSlot = slot;
      }
    }
    return bestSlot;
  }

  private static boolean canRepair(ItemStack stack) {
    if (!(stack.m_41720_() instanceof ObjArmorItem)) {
      return false;
    }
    // Stacks that are not custom ballistic armor must also pass m_41763_.
    if (!BallisticArmorMath.isCustomBallisticArmor(stack) && !stack.m_41763_()) {
      return false;
    }
    double max = repairMaximum(stack);
    // The config value is used as a fraction: with max 200 and 0.75, cap is 150, so a stack at 149
    // qualifies and one at 150 does not.
    double cap = max * BertsArmorConfig.FIELD_REPAIR_CAP_PERCENT.get();
    return repairCurrent(stack) < cap;
  }

  private static boolean repairSlot(Player player, int targetSlot) {
    ItemStack armor = player.m_150109_().m_8020_(targetSlot);
    if (!canRepair(armor)) {
      return false;
    }
    double max = repairMaximum(armor);
    double cap = max * BertsArmorConfig.FIELD_REPAIR_CAP_PERCENT.get();
    // Sets the value to the cap rather than adding to it, so every repair leaves the armor at
    // exactly the cap.
    setRepairCurrent(armor, cap);
    player.m_150109_().m_6596_();
    return true;
  }

  private static double repairMaximum(ItemStack stack) {
    return BallisticArmorMath.isCustomBallisticArmor(stack)
        ? BallisticArmorMath.getMaxArmorIntegrity(stack)
        : stack.m_41776_();
  }

  private static double repairCurrent(ItemStack stack) {
    return BallisticArmorMath.isCustomBallisticArmor(stack)
        ? BallisticArmorMath.getCurrentArmorIntegrity(stack)
        : stack.m_41776_() - stack.m_41773_();
  }

  private static void setRepairCurrent(ItemStack stack, double value) {
    if (BallisticArmorMath.isCustomBallisticArmor(stack)) {
      BallisticArmorMath.setCurrentArmorIntegrity(stack, value);
    } else {
      // Inverse of repairCurrent: with m_41776_ 100 and value 62.5, the value rounds up to 63 and
      // m_41721_ gets 37, never below 0.
      stack.m_41721_(Math.max(0, stack.m_41776_() - (int) Math.ceil(value)));
    }
  }

  private static int readTargetSlot(ItemStack stack) {
    CompoundTag tag = stack.m_41783_();
    if (tag == null || !tag.m_128441_(TARGET_HOTBAR_SLOT_TAG)) {
      return -1;
    }
    int slot = tag.m_128451_(TARGET_HOTBAR_SLOT_TAG);
    // Values outside 0 to 8 read as -1, so a bad tag can never index past the slots
    // findRepairTarget scans.
    return slot >= 0 && slot < HOTBAR_SLOT_COUNT ? slot : -1;
  }

  private static void clearTarget(ItemStack stack) {
    CompoundTag tag = stack.m_41783_();
    if (tag != null) {
      tag.m_128473_(TARGET_HOTBAR_SLOT_TAG);
      // When m_128456_ reports the tag left with nothing, m_41751_(null) is called.
      if (tag.m_128456_()) {
        stack.m_41751_(null);
      }
    }
  }
}
