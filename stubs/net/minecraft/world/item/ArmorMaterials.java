// Stand-in for Minecraft 1.20.1: only what the project calls.
package net.minecraft.world.item;

public enum ArmorMaterials implements ArmorMaterial {
    // name, durability multiplier, toughness, defence for HELMET, CHESTPLATE, LEGGINGS, BOOTS
    LEATHER("leather", 5, 0.0F, 1, 3, 2, 1),
    CHAIN("chainmail", 15, 0.0F, 2, 5, 4, 1),
    IRON("iron", 15, 0.0F, 2, 6, 5, 2),
    GOLD("gold", 7, 0.0F, 2, 5, 3, 1),
    DIAMOND("diamond", 33, 2.0F, 3, 8, 6, 3),
    NETHERITE("netherite", 37, 3.0F, 3, 8, 6, 3);

    /** Base durability per type, in ArmorItem.Type order. */
    private static final int[] BASE_DURABILITY = {11, 16, 15, 13};
    private final String name;
    private final int durabilityMultiplier;
    private final float toughness;
    private final int[] defense;

    ArmorMaterials(String name, int durabilityMultiplier, float toughness, int... defense) {
        this.name = name;
        this.durabilityMultiplier = durabilityMultiplier;
        this.toughness = toughness;
        this.defense = defense;
    }

    @Override
    public int getDurabilityForType(ArmorItem.Type type) {
        return BASE_DURABILITY[type.ordinal()] * durabilityMultiplier;
    }

    @Override
    public int getDefenseForType(ArmorItem.Type type) { return defense[type.ordinal()]; }

    @Override
    public float getToughness() { return toughness; }

    @Override
    public String getName() { return name; }
}
