/*
 * Swaps the drawElements call inside VertexBuffer's m_166882_ for an instanced draw when GpuBatch
 * has marked this very buffer as the one it is submitting, so one call draws
 * GpuBatch.drawingInstances copies. Any other buffer keeps the plain draw.
 */
package com.obnevio.bertgpu.mixin;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.obnevio.bertgpu.GpuBatch;

import org.lwjgl.opengl.GL31;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * While GpuBatch submits this buffer, its draw covers every queued instance; any other draw stays
 * the plain one.
 */
@Mixin(value = VertexBuffer.class, remap = false)
public abstract class VertexBufferMixin {
   @Redirect(method = "m_166882_", at = @At(value = "INVOKE",
           target = "Lcom/mojang/blaze3d/systems/RenderSystem;drawElements(III)V"), remap = false)
   private void bertgpu$drawInstanced(int mode, int count, int type) {
      // Identity comparison. The cast through Object is needed because the mixin class is not
      // typed as VertexBuffer.
      if (GpuBatch.drawingBuffer == (Object) this) {
         // Offset 0L reads indices from the start of the bound element buffer.
         GL31.glDrawElementsInstanced(mode, count, type, 0L, GpuBatch.drawingInstances);
      } else {
         RenderSystem.drawElements(mode, count, type);
      }
   }
}
