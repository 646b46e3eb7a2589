// Stand-in for Minecraft 1.20.1: only what the project calls.
package net.minecraft.world.entity.ai.attributes;

/**
 * Unlike Minecraft's, these attributes carry no default or range.
 */
public final class Attributes {
    public static final Attribute f_22279_ = new Attribute("attribute.name.generic.movement_speed");
    public static final Attribute ARMOR = new Attribute("attribute.name.generic.armor");
    public static final Attribute ARMOR_TOUGHNESS = new Attribute("attribute.name.generic.armor_toughness");

    private Attributes() {}
}
