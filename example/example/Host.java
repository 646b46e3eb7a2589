// The start: does the part that Forge and Minecraft play, through the stand-ins in stubs/, then plays one round.
package example;

import com.belvevik.bertsarmor.BertsArmor;
import com.belvevik.bertsarmor.ballistic.BallisticArmorEvents;
import com.belvevik.bertsarmor.ballistic.BallisticArmorMath;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.brigadier.CommandDispatcher;
import com.obnevio.bertgpu.BatchStageEvents;
import com.obnevio.bertgpu.BertGpu;
import com.obnevio.bertgpu.ClientEvents;
import com.obnevio.bertgpu.GpuBench;
import com.obnevio.senkosbertmesh.IndexedArmorRenderer;
import com.obnevio.senkosbertmesh.MeshBench;
import com.obnevio.senkosbertmesh.SenkosBertMesh;
import com.tacz.guns.api.event.common.EntityHurtByGunEvent;
import com.tacz.guns.entity.EntityKineticBullet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Runs the three mods in one process. boot wires them up once, and the helpers and main then drive
 * the armor items through two gun hits, a field repair, a tooltip and one render.
 */
public final class Host {
    /**
     * Shared dispatcher that receives the client commands registered during boot; command runs
     * input against it, so it holds nothing until boot has posted the registration event.
     */
    public static final CommandDispatcher<CommandSourceStack> COMMANDS = new CommandDispatcher<>();
    /**
     * Set before any other boot work, so a second call returns at once, and a boot that throws
     * partway is not run again.
     */
    private static boolean booted;

    private Host() {
    }

    /** Loads the three mods as Forge does: constructs each @Mod class, registers each subscriber on its bus, posts the loading events. */
    public static synchronized void boot() throws ReflectiveOperationException {
        if (booted) return;
        booted = true;
        // Done first, before any mod constructor or subscriber runs.
        RenderSystem.initRenderThread();
        // ModList reports all four IDs as loaded, tacz included, although only three mod classes
        // are constructed below.
        for (String id : List.of("bertsarmor", "bertgpu", "senkosbertmesh", "tacz")) ModList.get().add(id);
        for (Class<?> mod : List.of(BertsArmor.class, BertGpu.class, SenkosBertMesh.class)) {
            // Each constructor runs with its own ID active, read from the class's @Mod annotation,
            // so what it registers through ModLoadingContext, such as BertsArmor's two config
            // files, is filed under that mod.
            ModLoadingContext.get().setActiveMod(mod.getAnnotation(Mod.class).value());
            // Each mod class needs a public no-argument constructor; a failure inside one surfaces
            // as a ReflectiveOperationException from boot.
            mod.getConstructor().newInstance();
        }
        // Constructors run before this point, so the deferred item register that BertsArmor
        // attaches to this bus is already listening when the RegisterEvent is posted below.
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        for (Class<?> subscriber : List.of(BallisticArmorEvents.class, ClientEvents.class, GpuBench.class,
                BatchStageEvents.class, IndexedArmorRenderer.class, MeshBench.class)) {
            // Each listed class must carry @Mod.EventBusSubscriber; a MOD bus value sends it to
            // the mod bus, and any other value sends it to the Forge bus.
            boolean mod = subscriber.getAnnotation(Mod.EventBusSubscriber.class).bus() == Mod.EventBusSubscriber.Bus.MOD;
            (mod ? modBus : MinecraftForge.EVENT_BUS).register(subscriber);
        }
        // Items are registered before the shader, reload-listener and command events, so item()
        // finds them once boot returns.
        modBus.post(new RegisterEvent(ForgeRegistries.ITEMS));
        modBus.post(new RegisterShadersEvent(Minecraft.m_91087_().m_91098_()));
        modBus.post(new RegisterClientReloadListenersEvent(Minecraft.m_91087_().m_91098_()));
        // Client commands go to the Forge bus and are collected in COMMANDS, which command() then
        // runs.
        MinecraftForge.EVENT_BUS.post(new RegisterClientCommandsEvent(COMMANDS));
    }

    /**
     * Looks up an item by path in the bertsarmor namespace; only meaningful after boot has posted
     * the RegisterEvent.
     */
    public static Item item(String id) {
        return ForgeRegistries.ITEMS.getValue(new ResourceLocation("bertsarmor", id));
    }

    /** The wearer's model with the vanilla humanoid pivots, which the armor layer copies onto the armor model. */
    public static HumanoidModel<LivingEntity> wearerModel() {
        // Each value is an x, y pivot in model pixels. For example, right_arm sits at x -5, y 2,
        // which ObjArmorBodyPart.RIGHT_ARM's offset of 5, -2 leads back to the origin.
        Map<String, float[]> pivots = Map.of("head", new float[] {0, 0}, "hat", new float[] {0, 0}, "body", new float[] {0, 0},
                "right_arm", new float[] {-5, 2}, "left_arm", new float[] {5, 2}, "right_leg", new float[] {-1.9F, 12}, "left_leg", new float[] {1.9F, 12});
        Map<String, ModelPart> parts = pivots.entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, entry -> {
            // Each part has no cubes and no children, only the pivot set below.
            ModelPart part = new ModelPart(List.of(), Map.of());
            part.f_104200_ = entry.getValue()[0];
            part.f_104201_ = entry.getValue()[1];
            return part;
        }));
        return new HumanoidModel<>(new ModelPart(List.of(), parts));
    }

    /** Runs a client command and gives what it said. */
    public static String command(String input) {
        // A fresh source per call, so the result holds only this command's messages joined by
        // newlines, and an empty string if it said nothing.
        CommandSourceStack source = new CommandSourceStack();
        COMMANDS.execute(input, source);
        return source.messages().stream().map(Component::getString).collect(Collectors.joining("\n"));
    }

    /** The armor model of a stack, posed like the wearer's model, as the armor layer gets it. */
    public static HumanoidModel<?> armorModel(LivingEntity wearer, ItemStack stack, EquipmentSlot slot, HumanoidModel<LivingEntity> wearerModel) {
        // The wearer's model is passed as the original. Stacks whose item is not an ObjArmorItem
        // get it back unchanged.
        HumanoidModel<?> model = IClientItemExtensions.of(stack).getHumanoidArmorModel(wearer, stack, slot, wearerModel);
        // Copies the wearer's pose onto the armor model, so the armor parts follow the wearer
        // instead of keeping their own pose.
        wearerModel.copyPropertiesTo(model);
        return model;
    }

    public static BufferBuilder builder() {
        // The builder is begun in QUADS mode before it is returned, ready for a model to draw into
        // and for main to count its vertices in fours.
        BufferBuilder builder = new BufferBuilder(256);
        builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85812_);
        return builder;
    }

    public static void main(String[] args) throws ReflectiveOperationException {
        boot();
        ServerLevel level = new ServerLevel();
        Player player = new Player(level);
        // Feet at y 64, so the body shot below at 65.2 lands 1.2 blocks above them.
        player.setPos(0, 64, 0);
        ItemStack helmet = new ItemStack(item("field_helmet"));
        ItemStack chest = new ItemStack(item("plate_carrier"));
        player.setItemSlot(EquipmentSlot.HEAD, helmet);
        player.setItemSlot(EquipmentSlot.CHEST, chest);
        Player shooter = new Player(level);

        // Body shot against the plate carrier, then a headshot at the height given by
        // player.m_20188_() against the helmet. Each call prints the damage and integrity before
        // and after.
        shoot(player, shooter, chest, 65.2, false);
        shoot(player, shooter, helmet, player.m_20188_(), true);

        // Both pieces go to the hotbar, and a kit in the selected slot repairs the more worn one.
        player.setItemSlot(EquipmentSlot.HEAD, ItemStack.f_41583_);
        player.setItemSlot(EquipmentSlot.CHEST, ItemStack.f_41583_);
        // The same stack objects that were worn and shot go to slots 1 and 2, so integrity read
        // from helmet afterwards shows the repair.
        player.m_150109_().setItem(1, chest);
        player.m_150109_().setItem(2, helmet);
        player.m_150109_().setItem(0, new ItemStack(item("field_armor_repair_kit"), 2));
        // Integrity is read before the use so the printout can show the change.
        double before = BallisticArmorMath.getCurrentArmorIntegrity(helmet);
        // Uses the item held in the main hand. The loop below then ticks until the player stops
        // using it, so the whole repair runs before the next print.
        player.m_21120_(InteractionHand.MAIN_HAND).m_41720_().m_7203_(level, player, InteractionHand.MAIN_HAND);
        while (player.isUsingItem()) player.tickUsingItem();
        // The kit count is read back from slot 0 after the use.
        System.out.printf("field repair: helmet integrity %.2f -> %.2f, kits left %d%n",
                before, BallisticArmorMath.getCurrentArmorIntegrity(helmet), player.m_150109_().m_8020_(0).getCount());

        List<Component> tooltip = new ArrayList<>();
        // The item fills the tooltip list. Its name from m_7626_ is printed first, then each line,
        // all joined by " | ".
        chest.m_41720_().m_7373_(chest, level, tooltip, TooltipFlag.NORMAL);
        System.out.println("tooltip: " + chest.m_41720_().m_7626_(chest).getString() + " | "
                + tooltip.stream().map(Component::getString).collect(Collectors.joining(" | ")));

        BufferBuilder drawn = builder();
        // Draws with all four colour factors at 1, and passes the light and overlay values through
        // as given.
        armorModel(player, chest, EquipmentSlot.CHEST, wearerModel()).m_7695_(new PoseStack(), drawn, 0xF000F0, 655360, 1F, 1F, 1F, 1F);
        // The builder is in QUADS mode, so vertices divided by four gives quads. For example, 96
        // vertices print as 24 quads.
        System.out.println("render: " + drawn.vertices().size() / 4 + " quads of the chest piece drawn");
    }

    /**
     * Posts one TaCZ gun-hit event on the Forge bus and prints how its listeners changed the
     * damage and the armor's integrity.
     */
    private static void shoot(Player target, Player shooter, ItemStack armor, double y, boolean headshot) {
        EntityKineticBullet bullet = new EntityKineticBullet(target.m_9236_(), shooter, 0.35F);
        // The bullet takes the target's x and z, so only its height differs between calls.
        bullet.setPos(target.m_20185_(), y, target.m_20189_());
        double before = BallisticArmorMath.getCurrentArmorIntegrity(armor);
        // Base damage is always 8. After the post, hit.getBaseAmount() shows what the listeners
        // left of it.
        EntityHurtByGunEvent.Pre hit = new EntityHurtByGunEvent.Pre(bullet, target, shooter,
                new ResourceLocation("tacz", "ak47"), 8F, headshot, 2F, LogicalSide.SERVER);
        MinecraftForge.EVENT_BUS.post(hit);
        System.out.printf("%s hit: damage 8.0 -> %.2f, integrity %.2f -> %.2f%n", headshot ? "head" : "body",
                hit.getBaseAmount(), before, BallisticArmorMath.getCurrentArmorIntegrity(armor));
    }
}
