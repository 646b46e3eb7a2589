// Stand-in for Minecraft 1.20.1: only what the project calls.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    private final ItemStack[] items = new ItemStack[36];
    /** Selected hotbar slot (0-8). */
    public int selected;
    private int timesChanged;

    public Inventory() {
        Arrays.fill(items, ItemStack.f_41583_);
    }

    public ItemStack m_8020_(int slot) { return items[slot]; }

    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
    }

    /**
     * Minecraft returns empty outside slots 0-8, but this reads any index.
     */
    public ItemStack getSelected() { return items[selected]; }
    public void m_6596_() { timesChanged++; }
}
