/*
 * Wraps RawObjMesh.render at HEAD and RETURN. At HEAD it takes a start from MeshBench and offers
 * the call to IndexedArmorRenderer. When the indexed replay draws the mesh, it clears the start
 * and cancels, so the original body never runs. Otherwise the original body runs, and at RETURN
 * its elapsed time is recorded as an original render and the start is cleared.
 */
package com.obnevio.senkosbertmesh.mixin;

import com.belvevik.bertsarmor.client.model.RawObjMesh;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.obnevio.senkosbertmesh.IndexedArmorRenderer;
import com.obnevio.senkosbertmesh.MeshBench;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Hands each OBJ armor mesh render to the indexed replay, and times the original when it runs. */
@Mixin(targets = "com.belvevik.bertsarmor.client.model.RawObjMesh", remap = false)
public abstract class RawObjMeshMixin {
   /**
    * Per-mesh start time carried from HEAD to RETURN. A compile capture reenters render on the
    * same mesh and writes 0 here, because MeshBench.begin returns 0 while compiling.
    */
   @Unique private long senkosbertmesh$start;

   @Inject(method = "render", at = @At("HEAD"), cancellable = true, remap = false)
   private void begin(PoseStack poses, VertexConsumer consumer, int light, int overlay,
                      float red, float green, float blue, float alpha, CallbackInfo ci) {
      this.senkosbertmesh$start = MeshBench.begin();
      // True means the indexed replay drew the mesh, so the original body is skipped.
      if (IndexedArmorRenderer.render((RawObjMesh) (Object) this, poses, consumer,
                                      light, overlay, red, green, blue, alpha)) {
         // Zeroed so end can never report a start that belongs to a render the indexed path
         // already handled.
         this.senkosbertmesh$start = 0L;
         ci.cancel();
      }
   }

   @Inject(method = "render", at = @At("RETURN"), remap = false)
   private void end(PoseStack poses, VertexConsumer consumer, int light, int overlay,
                    float red, float green, float blue, float alpha, CallbackInfo ci) {
      // A start of 0 makes MeshBench.original ignore the call, so untimed renders add nothing.
      MeshBench.original(this.senkosbertmesh$start, (RawObjMesh) (Object) this);
      this.senkosbertmesh$start = 0L;
   }
}
