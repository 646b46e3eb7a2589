/*
 * Times each OBJ armor mesh render between /meshbench armor start and stop, split by path. The
 * mixin takes a start from begin() and passes it to indexed or original. Both ignore a 0 start,
 * which begin returns outside a measurement and during a compile capture. The stop command reports
 * mean microseconds per path, total vertices and transforms, and IndexedArmorMesh's reserved
 * bytes.
 */
package com.obnevio.senkosbertmesh;

import com.belvevik.bertsarmor.client.model.RawObjMesh;

import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.LoggerFactory;

/** /meshbench armor start|stop: times each armor mesh render on whichever path runs. */
@Mod.EventBusSubscriber(modid = SenkosBertMesh.ID, value = Dist.CLIENT)
public final class MeshBench {
    /**
     * Set by the start command and cleared by stop. Only begin() reads it, and the recorders rely
     * on the 0 start instead.
     */
    private static boolean running;
    private static long indexedCalls, indexedNanos, originalCalls, originalNanos, vertices, transforms;

    private MeshBench() {}

    /** 0 outside a measurement, and for the capture render that compiles a mesh. */
    public static long begin() {
        // Excluding compiling keeps the capture render from being counted as an original render.
        // That capture render is started by IndexedArmorRenderer.compile and reaches the mixin
        // like any other.
        return running && !IndexedArmorRenderer.compiling ? System.nanoTime() : 0L;
    }

    /**
     * Transform counts come from the mesh itself, unlike original, which derives them from its
     * vertices.
     */
    static void indexed(long start, IndexedArmorMesh mesh) {
        if (start == 0L) return;
        indexedCalls++;
        indexedNanos += System.nanoTime() - start;
        vertices += mesh.vertexCount();
        transforms += mesh.transformCount();
    }

    /** The original render transforms a position and a normal for every vertex. */
    public static void original(long start, RawObjMesh mesh) {
        if (start == 0L) return;
        originalCalls++;
        originalNanos += System.nanoTime() - start;
        vertices += mesh.vertexCount();
        transforms += 2L * mesh.vertexCount();
    }

    @SubscribeEvent
    public static void commands(RegisterClientCommandsEvent event) {
        event.getDispatcher().register(Commands.m_82127_("meshbench").then(Commands.m_82127_("armor")
                .then(Commands.m_82127_("start").executes(context -> {
                    // Counters are zeroed before running is set, so a new run never adds to old
                    // totals.
                    indexedCalls = indexedNanos = originalCalls = originalNanos = vertices = transforms = 0L;
                    running = true;
                    context.getSource().m_288197_(() -> Component.m_237113_("Armor mesh bench started"), false);
                    return 1;
                }))
                .then(Commands.m_82127_("stop").executes(context -> {
                    // Stopping first freezes the counters before they are formatted. Each mean
                    // falls back to 0.0 when its path had no calls.
                    running = false;
                    String report = String.format("Armor mesh bench: indexed %d calls mean %.1f us; original %d calls mean %.1f us; "
                                    + "vertices %d; transforms %d; reserved bytes %d",
                            indexedCalls, indexedCalls == 0L ? 0.0 : indexedNanos / 1000.0 / indexedCalls,
                            originalCalls, originalCalls == 0L ? 0.0 : originalNanos / 1000.0 / originalCalls,
                            vertices, transforms, IndexedArmorMesh.reservedBytes());
                    LoggerFactory.getLogger("SenkosBertMesh").info(report);
                    context.getSource().m_288197_(() -> Component.m_237113_(report), false);
                    return 1;
                }))));
    }
}
