// Stand-in for Minecraft 1.20.1: only what the project calls.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.UUID;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class ArmorItem extends Item {
    protected final ArmorMaterial material;
    protected final Type type;

    public ArmorItem(ArmorMaterial material, Type type, Properties properties) {
        super(properties.durability(material.getDurabilityForType(type)));
        this.material = material;
        this.type = type;
    }

    public Type m_266204_() { return type; }
    public ArmorMaterial getMaterial() { return material; }

    /** For its own slot: the material's defence and toughness as ADDITION modifiers. */
    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        if (slot != type.m_266308_()) {
            return super.m_7167_(slot);
        }
        // Only armour and toughness are given. Minecraft also adds a knockback resistance modifier
        // when the material has any, as netherite does, so netherite pieces lack it here.
        return ImmutableMultimap.of(
                Attributes.ARMOR, new AttributeModifier(type.modifierId, "Armor modifier",
                        material.getDefenseForType(type), AttributeModifier.Operation.ADDITION),
                Attributes.ARMOR_TOUGHNESS, new AttributeModifier(type.modifierId, "Armor toughness",
                        material.getToughness(), AttributeModifier.Operation.ADDITION));
    }

    public enum Type {
        HELMET(EquipmentSlot.HEAD, "2AD3F246-FEE1-4E67-B886-69FD380BB150"),
        CHESTPLATE(EquipmentSlot.CHEST, "9F3D476D-C118-4544-8365-64846904B48E"),
        LEGGINGS(EquipmentSlot.LEGS, "D8499B04-0E66-4726-AB29-64469D734E0D"),
        BOOTS(EquipmentSlot.FEET, "845DB27C-C624-495F-8C9F-6020A9A58B6B");

        private final EquipmentSlot slot;
        private final UUID modifierId;

        Type(EquipmentSlot slot, String modifierId) {
            this.slot = slot;
            this.modifierId = UUID.fromString(modifierId);
        }

        public EquipmentSlot m_266308_() { return slot; }
    }
}
