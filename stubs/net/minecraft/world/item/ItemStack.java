// Stand-in for Minecraft 1.20.1: only what the project calls.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(null, 0);
    private final Item item;
    private int count;
    private int damage;
    private CompoundTag tag;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean m_41619_() { return item == null || count <= 0; }

    /** The item; null when the stack is empty (the real one gives air). */
    public Item m_41720_() { return m_41619_() ? null : item; }
    public boolean m_41763_() { return m_41776_() > 0; }
    public int m_41773_() { return damage; }
    public int m_41776_() { return m_41619_() ? 0 : item.getMaxDamage(); }
    /**
     * Damage is kept in a field here, while Minecraft stores it in the tag under Damage, so
     * m_41783_ never shows it.
     */
    public void m_41721_(int damage) { this.damage = Math.max(0, damage); }
    public CompoundTag m_41783_() { return tag; }
    public void m_41751_(CompoundTag tag) { this.tag = tag; }

    public CompoundTag m_41784_() {
        if (tag == null) {
            tag = new CompoundTag();
        }
        return tag;
    }

    public void m_41774_(int amount) {
        count -= amount;
    }

    public int getCount() { return count; }
}
