// Stand-in for Minecraft 1.20.1: only what the project calls.
package net.minecraft.world.item;

public interface ArmorMaterial {
    int getDurabilityForType(ArmorItem.Type type);

    int getDefenseForType(ArmorItem.Type type);

    float getToughness();
}
