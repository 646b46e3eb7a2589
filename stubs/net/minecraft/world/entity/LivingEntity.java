// Stand-in for Minecraft 1.20.1: only what the project calls.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private ItemStack useItem = ItemStack.f_41583_;
    private InteractionHand usedHand;
    private int useRemaining;

    public LivingEntity(Level level, float height, float eyeHeight) {
        super(level, height, eyeHeight);
    }

    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    /** Starts using the stack in that hand, unless it is empty or a use is already running. */
    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (!stack.m_41619_() && !isUsingItem()) {
            useItem = stack;
            usedHand = hand;
            useRemaining = stack.m_41720_().m_8105_(stack);
        }
    }

    public ItemStack m_21211_() { return useItem; }
    public boolean isUsingItem() { return usedHand != null && !useItem.m_41619_(); }

    public void m_5810_() {
        if (isUsingItem()) {
            useItem.m_41720_().m_5551_(useItem, m_9236_(), this, useRemaining);
        }
        stopUsingItem();
    }

    /** One tick of the running use (the host calls it): onUseTick, then count down and finish at 0. */
    public void tickUsingItem() {
        if (!isUsingItem()) {
            return;
        }
        // Minecraft stops the use when the hand no longer holds the item; this stub never checks.
        ItemStack stack = useItem;
        stack.m_41720_().m_5929_(m_9236_(), this, stack, useRemaining);
        // Finishes on either side, unlike Minecraft, which finishes only on the server and only
        // for items that don't use on release.
        if (isUsingItem() && --useRemaining == 0) {
            InteractionHand hand = usedHand;
            ItemStack result = stack.m_41720_().m_5922_(stack, m_9236_(), this);
            setItemInHand(hand, result);
            stopUsingItem();
        }
    }

    private void stopUsingItem() {
        useItem = ItemStack.f_41583_;
        usedHand = null;
        useRemaining = 0;
    }
}
