// Stand-in for Minecraft 1.20.1: only what the project calls.
package net.minecraft.world.entity;

/**
 * Slots carry no hand or armor type here, unlike Minecraft's.
 */
public enum EquipmentSlot {
    MAINHAND(0, "mainhand"), OFFHAND(1, "offhand"), FEET(0, "feet"), LEGS(1, "legs"), CHEST(2, "chest"), HEAD(3, "head");

    private final int index;
    private final String name;

    EquipmentSlot(int index, String name) {
        this.index = index;
        this.name = name;
    }

    public int m_20749_() { return index; }
    public String m_20751_() { return name; }
}
