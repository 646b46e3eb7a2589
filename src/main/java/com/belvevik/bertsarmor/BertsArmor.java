/*
 * Registers two common config files, then one armor item for each archive catalog entry and the
 * field repair kit, all through a deferred register attached to the mod event bus. The item
 * suppliers run only when that bus posts its registry event, not during construction.
 */
package com.belvevik.bertsarmor;

import com.belvevik.bertsarmor.config.BertsArmorConfig;
import com.belvevik.bertsarmor.config.StandaloneArmorConfig;
import com.belvevik.bertsarmor.item.ArchiveArmorCatalog;
import com.belvevik.bertsarmor.item.FieldArmorRepairKitItem;
import com.belvevik.bertsarmor.item.ObjArmorItem;

import net.minecraft.world.item.ArmorMaterials;
import net.minecraft.world.item.Item;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** OBJ armor from the archive catalog, ballistic integrity for TaCZ hits and the field repair kit. */
@Mod(BertsArmor.MOD_ID)
public final class BertsArmor {
    /**
     * Namespace of every item registered here and of the mod's resource locations.
     */
    public static final String MOD_ID = "bertsarmor";
    public static final Logger LOGGER = LoggerFactory.getLogger("BertsArmor");

    public BertsArmor() {
        // Two separate COMMON files: general repair and debug settings in one, and per-armor
        // sections in the other.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, BertsArmorConfig.SPEC, "bertsarmor-common.toml");
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, StandaloneArmorConfig.SPEC, "bertsarmor-armor.toml");

        // One armor item per catalog entry, under the entry's ID.
        DeferredRegister<Item> items = DeferredRegister.create(ForgeRegistries.ITEMS, MOD_ID);
        // Each catalog item uses iron as its material, with the entry's item type, definition and
        // armor class.
        for (ArchiveArmorCatalog.Entry entry : ArchiveArmorCatalog.entries()) {
            items.register(entry.definition().itemId(), () -> new ObjArmorItem(
                    ArmorMaterials.IRON, entry.itemType(), new Item.Properties(), entry.definition(), entry.armorClass()));
        }
        items.register("field_armor_repair_kit", () -> new FieldArmorRepairKitItem(new Item.Properties()));
        // Attaching to the mod bus is what makes these registrations take effect; without it none
        // of these items would exist.
        items.register(FMLJavaModLoadingContext.get().getModEventBus());
    }
}
