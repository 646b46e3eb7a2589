// Stand-in for Minecraft 1.20.1: only what the project calls.
package net.minecraft.world.item;

public enum ArmorMaterials implements ArmorMaterial {
    // durability multiplier, toughness, defence for HELMET, CHESTPLATE, LEGGINGS, BOOTS
    LEATHER(5, 0.0F, 1, 3, 2, 1),
    CHAIN(15, 0.0F, 2, 5, 4, 1),
    IRON(15, 0.0F, 2, 6, 5, 2),
    GOLD(7, 0.0F, 2, 5, 3, 1),
    DIAMOND(33, 2.0F, 3, 8, 6, 3),
    TURTLE(25, 0.0F, 2, 6, 5, 2),
    NETHERITE(37, 3.0F, 3, 8, 6, 3);

    /** Base durability per type, in ArmorItem.Type order. */
    private static final int[] BASE_DURABILITY = {11, 16, 15, 13};
    private final int durabilityMultiplier;
    private final float toughness;
    private final int[] defense;

    ArmorMaterials(int durabilityMultiplier, float toughness, int... defense) {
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
}
