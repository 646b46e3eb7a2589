package com.obnevio.bertgpu;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Entities render between these two stages, so world armor is queued there and drawn instanced after. */
@Mod.EventBusSubscriber(modid = "bertgpu", value = Dist.CLIENT)
public final class BatchStageEvents {
    private BatchStageEvents() {}

    @SubscribeEvent
    public static void stage(RenderLevelStageEvent event) {
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_CUTOUT_BLOCKS) {
            GpuBatch.beginFrame();
            GpuBatch.entityScope = true;
        } else if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
            GpuBatch.flush();
        }
    }
}
