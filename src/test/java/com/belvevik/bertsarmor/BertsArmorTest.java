/*
 * Drives the armor mod through a booted host with a fake level and player, posting Forge events
 * and reading back item state. Covered: registration and config order, gun hits wearing the chest
 * or helmet, integrity carried through death and drops, the repair kit's target choice and
 * cancellation, and how the armor item reads its name, tooltip, bar and speed penalty from the
 * configs. The shoot helper posts a gun-hurt event at a chosen height. The set helper changes a
 * config value by its path.
 */
package com.belvevik.bertsarmor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belvevik.bertsarmor.ballistic.BallisticArmorMath;
import com.belvevik.bertsarmor.config.BertsArmorConfig;
import com.belvevik.bertsarmor.config.StandaloneArmorConfig;
import com.belvevik.bertsarmor.item.ArchiveArmorCatalog;
import com.belvevik.bertsarmor.item.FieldArmorRepairKitItem;
import com.belvevik.bertsarmor.item.ObjArmorItem;
import com.tacz.guns.api.event.common.EntityHurtByGunEvent;
import com.tacz.guns.entity.EntityKineticBullet;
import example.Host;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorMaterials;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BertsArmorTest {
    /**
     * JUnit creates a new instance per test method, so each test gets a fresh level, whose
     * particles and sounds lists the asserts read, and a fresh player.
     */
    private final ServerLevel level = new ServerLevel();
    private final Player player = new Player(level);

    @BeforeAll
    static void boot() throws ReflectiveOperationException {
        Host.boot();
    }

    /**
     * A one-item stack of the item the host registered under id.
     */
    static ItemStack stack(String id) {
        return new ItemStack(Host.item(id));
    }

    /**
     * Matches a config entry only when its whole path equals the given segments, such as
     * "field_repair", "cancel_on_sprint". orElseThrow fails the test on an unknown path. The
     * unchecked cast relies on value having the entry's type.
     */
    @SuppressWarnings("unchecked")
    static <T> void set(ForgeConfigSpec spec, T value, String... path) {
        ((ForgeConfigSpec.ConfigValue<T>) spec.getValues().stream()
                .filter(configValue -> configValue.getPath().equals(List.of(path))).findFirst().orElseThrow()).set(value);
    }

    /**
     * The y coordinate picks the struck slot. 65.2 reaches the chest, and the player's eye height
     * reaches the helmet. The bullet is owned by a second player, not the target.
     */
    private EntityHurtByGunEvent.Pre shoot(double y, boolean headshot) {
        EntityKineticBullet bullet = new EntityKineticBullet(level, new Player(level), 0.35F);
        bullet.setPos(0, y, 0);
        // 8F and 2F are the base damage and headshot multiplier. The head assertions compare
        // against them: base below 8 times 2, multiplier reset to 1.
        EntityHurtByGunEvent.Pre hit = new EntityHurtByGunEvent.Pre(bullet, player, null,
                new ResourceLocation("tacz", "ak47"), 8F, headshot, 2F, LogicalSide.SERVER);
        // Handlers run during post, so the returned event already holds their changes.
        MinecraftForge.EVENT_BUS.post(hit);
        return hit;
    }

    @Test
    void catalogEntriesAndTheKitAreRegisteredWithTheirConfigs() {
        // Every catalog entry must resolve to an ObjArmorItem carrying the entry's definition and
        // item type.
        for (ArchiveArmorCatalog.Entry entry : ArchiveArmorCatalog.entries()) {
            ObjArmorItem item = assertInstanceOf(ObjArmorItem.class, Host.item(entry.definition().itemId()));
            assertEquals(entry.definition(), item.preset());
            assertEquals(entry.itemType(), item.m_266204_());
        }
        assertInstanceOf(FieldArmorRepairKitItem.class, Host.item("field_armor_repair_kit"));
        // Baked stats override the registered material and armor class.
        assertEquals(ArmorMaterials.NETHERITE, ((ObjArmorItem) Host.item("plate_carrier")).getMaterial());
        assertEquals(3, ((ObjArmorItem) Host.item("tasset_leggings")).ballisticArmorClass());
        // Both the modid order and the type order of the four registered configs are fixed here.
        assertEquals(List.of("bertsarmor:COMMON", "bertsarmor:COMMON", "bertgpu:CLIENT", "senkosbertmesh:CLIENT"),
                ModLoadingContext.get().getConfigs().stream().map(config -> config.modId() + ":" + config.type()).toList());
        // Compared by identity, so the registered spec must be the very StandaloneArmorConfig.SPEC
        // instance.
        assertTrue(ModLoadingContext.get().getConfigs().stream().anyMatch(config -> config.spec() == StandaloneArmorConfig.SPEC));
    }

    @Test
    void gunHitsWearTheChestOrTheHelmetAndReplaceTheDamage() throws ReflectiveOperationException {
        ItemStack helmet = stack("field_helmet");
        ItemStack chest = stack("plate_carrier");
        player.setItemSlot(EquipmentSlot.HEAD, helmet);
        player.setItemSlot(EquipmentSlot.CHEST, chest);

        EntityHurtByGunEvent.Pre body = shoot(65.2, false);
        // Armor starts at 20 integrity, as the untouched helmet shows, so the body shot must have
        // worn the chest below it.
        assertTrue(BallisticArmorMath.getCurrentArmorIntegrity(chest) < 20.0);
        assertEquals(20.0, BallisticArmorMath.getCurrentArmorIntegrity(helmet));
        assertTrue(body.getBaseAmount() < 8F);
        // armorIgnore is private on the bullet, so it is read reflectively after the handler ran.
        Field armorIgnore = EntityKineticBullet.class.getDeclaredField("armorIgnore");
        armorIgnore.setAccessible(true);
        assertEquals(1F, armorIgnore.getFloat(body.getBullet()));
        // One body hit yields two particles and one sound.
        assertEquals(2, level.particles.size());
        assertEquals(1, level.sounds.size());

        EntityHurtByGunEvent.Pre head = shoot(player.m_20188_(), true);
        assertTrue(BallisticArmorMath.getCurrentArmorIntegrity(helmet) < 20.0);
        // After the head shot the event's multiplier is 1, and the base stays under 16, the 8
        // damage times the 2 multiplier passed to shoot.
        assertEquals(1F, head.getHeadshotMultiplier());
        assertTrue(head.getBaseAmount() < 16F);
    }

    @Test
    void integrityIsRestoredAtDeathAndOntoTheSingleUnmarkedDrop() {
        player.setItemSlot(EquipmentSlot.CHEST, stack("plate_carrier"));
        // Wears the chest down so the remembered value differs from a fresh piece.
        shoot(65.2, false);
        double remembered = BallisticArmorMath.getCurrentArmorIntegrity(player.m_6844_(EquipmentSlot.CHEST));

        // A fresh plate carrier swapped in after the hit has no stored integrity of its own until
        // the death event writes the remembered value onto it.
        ItemStack unmarked = stack("plate_carrier");
        player.setItemSlot(EquipmentSlot.CHEST, unmarked);
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(player));
        assertEquals(remembered, BallisticArmorMath.getCurrentArmorIntegrity(unmarked));

        // A single unmarked plate carrier among the drops receives the remembered integrity.
        ItemEntity drop = new ItemEntity(level, 0, 64, 0, stack("plate_carrier"));
        MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(player, List.of(drop)));
        assertEquals(remembered, BallisticArmorMath.getCurrentArmorIntegrity(drop.m_32055_()));

        // Two unmarked candidates: no guess is made.
        List<ItemEntity> two = List.of(new ItemEntity(level, 0, 64, 0, stack("plate_carrier")),
                new ItemEntity(level, 0, 64, 0, stack("plate_carrier")));
        MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(player, two));
        // Only the first of the two is checked. It must not have been given an integrity.
        assertFalse(BallisticArmorMath.hasStoredArmorIntegrity(two.get(0).m_32055_()));
    }

    @Test
    void repairKitRepairsTheLowestHotbarArmorToTheCapAndUsesOneKit() {
        ItemStack worn = stack("field_helmet");
        ItemStack lessWorn = stack("plate_carrier");
        BallisticArmorMath.setCurrentArmorIntegrity(worn, 5.0);
        BallisticArmorMath.setCurrentArmorIntegrity(lessWorn, 10.0);
        // Two kits sit in slot 0. The less worn piece (10) is in slot 4 and the more worn (5) is
        // in slot 7, so slot order cannot decide the target.
        player.m_150109_().setItem(0, new ItemStack(Host.item("field_armor_repair_kit"), 2));
        player.m_150109_().setItem(4, lessWorn);
        player.m_150109_().setItem(7, worn);

        // Use starts the repair, and the loop ticks it until the player stops using the item.
        Host.item("field_armor_repair_kit").m_7203_(level, player, InteractionHand.MAIN_HAND);
        while (player.isUsingItem()) player.tickUsingItem();
        // The lowest piece goes from 5 to 15, and 15 is the cap, since afterwards nothing is left
        // below it. The piece at 10 is untouched.
        assertEquals(15.0, BallisticArmorMath.getCurrentArmorIntegrity(worn));
        assertEquals(10.0, BallisticArmorMath.getCurrentArmorIntegrity(lessWorn));
        // Exactly one of the two kits is used up, and the remaining kit carries no m_41783_ data.
        assertEquals(1, player.m_150109_().m_8020_(0).getCount());
        assertNull(player.m_150109_().m_8020_(0).m_41783_());

        // Nothing below the cap: the use fails with the action-bar message.
        player.m_150109_().setItem(4, ItemStack.f_41583_);
        // With the 10-point piece removed, only the piece already at 15 remains, so there is no
        // target.
        Host.item("field_armor_repair_kit").m_7203_(level, player, InteractionHand.MAIN_HAND);
        assertFalse(player.isUsingItem());
        Player.Message message = player.messages.get(0);
        // The host returns translation keys as text, so the key itself is compared.
        assertEquals("item.bertsarmor.field_armor_repair_kit.no_target", message.text().getString());
        assertTrue(message.actionBar());
    }

    @Test
    void sprintingOrFiringCancelsARunningRepair() {
        ItemStack worn = stack("plate_carrier");
        BallisticArmorMath.setCurrentArmorIntegrity(worn, 5.0);
        player.m_150109_().setItem(0, new ItemStack(Host.item("field_armor_repair_kit")));
        player.m_150109_().setItem(1, worn);
        // Use begins with the kit in slot 0 and a piece at 5 in slot 1, and sprinting is switched
        // on afterwards.
        Host.item("field_armor_repair_kit").m_7203_(level, player, InteractionHand.MAIN_HAND);
        player.setSprinting(true);

        set(BertsArmorConfig.SPEC, false, "field_repair", "cancel_on_sprint");
        // With cancel_on_sprint off, an END tick while sprinting leaves the repair running.
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        assertTrue(player.isUsingItem());
        set(BertsArmorConfig.SPEC, true, "field_repair", "cancel_on_sprint");
        // Even with the option on, a START tick does not cancel. Only the END phase below does.
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
        assertTrue(player.isUsingItem());
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        assertFalse(player.isUsingItem());
        // A cancelled repair restores nothing, so integrity stays at 5.
        assertEquals(5.0, BallisticArmorMath.getCurrentArmorIntegrity(worn));

        player.setSprinting(false);
        Host.item("field_armor_repair_kit").m_7203_(level, player, InteractionHand.MAIN_HAND);
        // A bullet owned by the player joining the level counts as firing and cancels the repair.
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(new EntityKineticBullet(level, player, 0F), level));
        assertFalse(player.isUsingItem());
        assertNull(player.m_150109_().m_8020_(0).m_41783_());
    }

    @Test
    void armorItemReadsItsNameTooltipBarAndSpeedPenaltyFromTheConfigs() {
        ItemStack chest = stack("plate_carrier");
        ObjArmorItem item = (ObjArmorItem) chest.m_41720_();
        // At 12.5 of 20 integrity the bar width below is round(13 × 12.5 / 20) = round(8.125) = 8.
        BallisticArmorMath.setCurrentArmorIntegrity(chest, 12.5);
        assertEquals("Plate Carrier", item.m_7626_(chest).getString());
        List<Component> tooltip = new ArrayList<>();
        item.m_7373_(chest, level, tooltip, TooltipFlag.NORMAL);
        // The host renders translatable components as the key followed by its arguments.
        assertEquals(List.of("tooltip.bertsarmor.armor_class[4]", "tooltip.bertsarmor.integrity[12.5, 20.0]"),
                tooltip.stream().map(Component::getString).toList());
        assertTrue(item.m_142522_(chest));
        assertEquals(Math.round(13.0 * 12.5 / 20.0), item.m_142158_(chest));
        assertEquals("bertsarmor:textures/models/armor/plate_carrier.png", item.getArmorTexture(chest, player, EquipmentSlot.CHEST, null));

        // With the default penalty there is no movement speed modifier at all.
        assertFalse(item.m_7167_(EquipmentSlot.CHEST).containsKey(Attributes.f_22279_));
        set(StandaloneArmorConfig.SPEC, 0.1, "plate_carrier", "movement_speed_penalty");
        // A 0.1 penalty becomes a -0.1 MULTIPLY_TOTAL modifier on the chest slot only.
        AttributeModifier penalty = item.m_7167_(EquipmentSlot.CHEST).get(Attributes.f_22279_).iterator().next();
        assertEquals(-0.1, penalty.getAmount());
        assertEquals(AttributeModifier.Operation.MULTIPLY_TOTAL, penalty.getOperation());
        assertFalse(item.m_7167_(EquipmentSlot.HEAD).containsKey(Attributes.f_22279_));

        // A simplified piece drops the ballistic lines and falls back to the plain durability bar.
        set(StandaloneArmorConfig.SPEC, true, "plate_carrier", "vanilla_simplified");
        tooltip.clear();
        item.m_7373_(chest, level, tooltip, TooltipFlag.NORMAL);
        assertTrue(tooltip.isEmpty());
        // Configs are shared between tests, so both values are put back after this check.
        assertFalse(item.m_142522_(chest));
        set(StandaloneArmorConfig.SPEC, false, "plate_carrier", "vanilla_simplified");
        set(StandaloneArmorConfig.SPEC, 0.0, "plate_carrier", "movement_speed_penalty");
    }
}
