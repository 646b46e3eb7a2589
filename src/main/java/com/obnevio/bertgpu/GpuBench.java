/*
 * Accumulates counts and timings for the GPU armor paths only while a /gpubench measurement runs,
 * all in static fields shared by every caller. A caller takes a start from begin() and passes it
 * back to whole, build or batch. A start of 0 means the call began outside a measurement, so the
 * time is dropped. start() zeroes everything before setting running, and stop() clears running and
 * formats the totals as means in microseconds, together with GpuArmor's cached byte count.
 */
package com.obnevio.bertgpu;

import java.util.Map;
import java.util.TreeMap;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Records the GPU armor paths while a /gpubench measurement runs. Outside a measurement begin()
 * returns 0 and every recorder does nothing.
 */
@Mod.EventBusSubscriber(modid = "bertgpu", value = Dist.CLIENT)
public final class GpuBench {
    /**
     * Checked by every recorder, so nothing accumulates between stop() and the next start().
     */
    private static boolean running;
    /** Index 0 is the original renderer, 1 the GPU path. */
    private static final long[] calls = new long[2];
    /**
     * Elapsed nanoseconds summed per path, indexed like calls.
     */
    private static final long[] nanos = new long[2];
    /**
     * A TreeMap, so the report prints each reason string in sorted order with the number of times
     * it was recorded.
     */
    private static final Map<String, Integer> reasons = new TreeMap<>();
    /**
     * Totals for builds, draws and batches. The draw times arrive already measured by the caller
     * rather than timed here.
     */
    private static long builds, buildNanos, draws, prepareNanos, drawNanos, vertices, immediates, batches, instances, batchNanos;

    private GpuBench() {}

    public static long begin() {
        return running ? System.nanoTime() : 0L;
    }

    /**
     * Both checks matter. If a measurement starts while a call is in progress, begin() returned 0
     * and the call is skipped. If it stops, running is false and the call is dropped.
     */
    public static void whole(long start, boolean gpu) {
        if (!running || start == 0L) return;
        calls[gpu ? 1 : 0]++;
        nanos[gpu ? 1 : 0] += System.nanoTime() - start;
    }

    public static void reason(String why) {
        if (running) reasons.merge(why, 1, Integer::sum);
    }

    public static void build(long start) {
        if (!running || start == 0L) return;
        builds++;
        buildNanos += System.nanoTime() - start;
    }

    /**
     * Takes durations rather than a start, so there is no zero-start check. The corners count is
     * added to the vertices total.
     */
    public static void draw(long prepare, long draw, int corners) {
        if (!running) return;
        draws++;
        prepareNanos += prepare;
        drawNanos += draw;
        vertices += corners;
    }

    public static void immediate() {
        if (running) immediates++;
    }

    /**
     * The batch and its instances are counted even when start is 0, and only the elapsed time
     * needs a start. The mean in stop() divides by every counted batch.
     */
    public static void batch(int count, long start) {
        if (!running) return;
        batches++;
        instances += count;
        if (start != 0L) batchNanos += System.nanoTime() - start;
    }

    /**
     * Counters are cleared before running turns on, so no recorder adds to the previous run's
     * totals.
     */
    static void start() {
        reasons.clear();
        calls[0] = calls[1] = nanos[0] = nanos[1] = 0L;
        builds = buildNanos = draws = prepareNanos = drawNanos = vertices = immediates = batches = instances = batchNanos = 0L;
        running = true;
    }

    /**
     * Clearing running first keeps recorders from changing the numbers while they are formatted.
     */
    static String stop() {
        running = false;
        return String.format("GPU armor bench: original %d calls mean %.1f us; gpu %d calls mean %.1f us; reasons %s; "
                        + "builds %d mean %.1f us; draws %d (prepare mean %.1f us, draw mean %.1f us) vertices %d; "
                        + "immediate %d; batches %d instances %d mean %.1f us; cached bytes %d",
                calls[0], mean(nanos[0], calls[0]), calls[1], mean(nanos[1], calls[1]), reasons,
                builds, mean(buildNanos, builds), draws, mean(prepareNanos, draws), mean(drawNanos, draws), vertices,
                immediates, batches, instances, mean(batchNanos, batches), GpuArmor.bytes());
    }

    /**
     * Nanoseconds over 1000 give microseconds, then divide by the count. For example, 3,000,000 ns
     * over 1000 calls gives 3.0 us. A zero count yields 0.0 instead of NaN.
     */
    private static double mean(long total, long count) {
        return count == 0L ? 0.0 : total / 1000.0 / count;
    }

    /**
     * Registers /gpubench start and /gpubench stop as client commands, each returning 1.
     */
    @SubscribeEvent
    public static void commands(RegisterClientCommandsEvent event) {
        event.getDispatcher().register(Commands.m_82127_("gpubench")
                .then(Commands.m_82127_("start").executes(context -> {
                    start();
                    context.getSource().m_288197_(() -> Component.m_237113_("GPU armor bench started"), false);
                    return 1;
                }))
                .then(Commands.m_82127_("stop").executes(context -> report(context.getSource(), stop()))));
    }

    /**
     * Writes the report to the log and sends the same text back to the command source.
     */
    private static int report(CommandSourceStack source, String report) {
        GpuArmor.LOG.info(report);
        source.m_288197_(() -> Component.m_237113_(report), false);
        return 1;
    }
}
