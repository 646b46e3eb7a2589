/*
 * Times each render call of the target armor model and lets GpuArmor.render take over the draw.
 * The HEAD injection stores a start stamp from GpuBench.begin, then hands the model, its shadowed
 * preset and all render arguments to GpuArmor.render. If that returns true, the time is recorded
 * with true and the original body is cancelled. Otherwise the original body runs, and the RETURN
 * injection records the time with false.
 */
package com.obnevio.bertgpu.mixin;

import com.belvevik.bertsarmor.item.ObjArmorDefinition;
import com.obnevio.bertgpu.GpuArmor;
import com.obnevio.bertgpu.GpuBench;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.HumanoidModel;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "com.belvevik.bertsarmor.client.model.ObjArmorHumanoidModel", remap = false)
public abstract class ArmorModelMixin {
   /**
    * Read from the target class so GpuArmor.render gets this model's armor definition.
    */
   @Shadow @Final private ObjArmorDefinition preset;

   /**
    * Carries the stamp from the HEAD injection to the recording call, so begin and end must run in
    * that order on one instance.
    */
   @Unique private long bertgpu$start;

   @Inject(method = {"m_7695_", "renderToBuffer"}, at = @At("HEAD"), cancellable = true, remap = false)
   private void begin(PoseStack pose, VertexConsumer buffer, int light, int overlay,
                      float red, float green, float blue, float alpha, CallbackInfo ci) {
      this.bertgpu$start = GpuBench.begin();
      if (GpuArmor.render((HumanoidModel) (Object) this, this.preset, pose, buffer,
                          light, overlay, red, green, blue, alpha)) {
         GpuBench.whole(this.bertgpu$start, true);
         // Cleared right after recording.
         this.bertgpu$start = 0L;
         ci.cancel();
      }
   }

   @Inject(method = {"m_7695_", "renderToBuffer"}, at = @At("RETURN"), remap = false)
   private void end(PoseStack pose, VertexConsumer buffer, int light, int overlay,
                    float red, float green, float blue, float alpha, CallbackInfo ci) {
      GpuBench.whole(this.bertgpu$start, false);
      this.bertgpu$start = 0L;
   }
}
