/*
 * Draws a Bert OBJ armor definition from a GPU-resident mesh that is posed by per-part matrices,
 * or declines so the caller keeps its own renderer. render() runs a chain of guards and, on first
 * use, builds one static vertex buffer per definition within a 64 MiB total budget. It then
 * samples each body part's pose into shared scratch arrays and passes them to GpuBatch; if
 * GpuBatch declines, it sets the shader inputs and draws at once. Build failures are remembered
 * per definition, and a draw failure disables the whole path until clear() resets everything,
 * including batches and the raw mesh cache. Static state is shared and unsynchronized; build()
 * asserts the render thread and clear() moves itself onto it.
 */
package com.obnevio.bertgpu;

import com.belvevik.bertsarmor.client.model.RawObjMesh;
import com.belvevik.bertsarmor.client.model.RawObjMeshCache;
import com.belvevik.bertsarmor.item.ObjArmorBodyPart;
import com.belvevik.bertsarmor.item.ObjArmorDefinition;
import com.belvevik.bertsarmor.item.ObjArmorPiece;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraftforge.fml.ModList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class GpuArmor {
    public static final Logger LOG = LoggerFactory.getLogger("BertGpu");
    /**
     * Set by ClientEvents only after all required names resolve; null keeps render() declining.
     */
    public static ShaderInstance shader;
    /**
     * One mesh per definition, keyed by the definition object, so lookups depend on its equals and
     * hashCode.
     */
    private static final Map<ObjArmorDefinition, Mesh> CACHE = new HashMap<>();
    /**
     * Definitions whose build threw; render() declines them without retrying until clear().
     */
    private static final Set<ObjArmorDefinition> FAILED = new HashSet<>();
    /**
     * 64 × 1024 × 1024 = 67,108,864 bytes of cached geometry in total across all definitions.
     */
    private static final long BUDGET = 64L * 1024L * 1024L;
    /**
     * Running byte total of CACHE: it grows with each successful build and is reset to zero only
     * by clear(), which also closes every buffer.
     */
    private static long reserved;
    /**
     * Global flag: one failed immediate draw blocks every later render() until clear().
     */
    private static boolean drawFailed;
    /**
     * Eight 4×4 matrices of 16 floats each, written at part.ordinal() × 16, so every body-part
     * ordinal must be below 8. The same array is reused by every call.
     */
    private static final float[] MATRICES = new float[128];
    /**
     * Eight 3×3 normal matrices of 9 floats each, written at part.ordinal() × 9.
     */
    private static final float[] NORMALS = new float[72];
    /**
     * A pose stack that nothing here transforms, so build() captures geometry without any pose
     * applied.
     */
    private static final PoseStack LOCAL = new PoseStack();

    public static long bytes() {
        return reserved;
    }

    // Defers to the render thread when called from elsewhere.
    public static void clear() {
        if (!RenderSystem.isOnRenderThread()) {
            // The recorded call re-enters clear() on the render thread, where the vertex buffers
            // are closed.
            RenderSystem.recordRenderCall(GpuArmor::clear);
            return;
        }
        // Batches go first because each one holds a reference to a mesh buffer that is closed on
        // the next line.
        GpuBatch.clear();
        CACHE.values().forEach(mesh -> mesh.buffer.close());
        CACHE.clear();
        FAILED.clear();
        reserved = 0L;
        drawFailed = false;
        RawObjMeshCache.clear();
    }

    /**
     * Records the decline reason and returns false, so every guard in render() can be a single
     * return.
     */
    private static boolean reject(String why) {
        GpuBench.reason(why);
        return false;
    }

    /**
     * Draws the armor through the GPU path.
     * Returns false when the caller should fall back to the original renderer; {@code consumer} is never written.
     */
    public static boolean render(HumanoidModel<?> model, ObjArmorDefinition preset, PoseStack poses, VertexConsumer consumer,
                                 int light, int overlay, float r, float g, float b, float a) {
        // None of these guards draws anything, so on any false result the caller still has an
        // untouched consumer to draw into.
        if (!BertGpu.ENABLED.get()) return reject("disabled");
        if (preset == null) return reject("no_definition");
        // Only the vanilla and Sodium buffer builders are accepted.
        if (consumer.getClass() != BufferBuilder.class
                && !consumer.getClass().getName().equals("me.jellysquid.mods.sodium.client.render.vertex.buffer.SodiumBufferBuilder")) {
            return reject("consumer:" + consumer.getClass().getSimpleName());
        }
        if (ModList.get().isLoaded("oculus") || ModList.get().isLoaded("iris")) return reject("shader_mod_present");
        // Only full opacity passes; a = 0.999F is declined.
        if (a != 1F) return reject("nonopaque_tint");
        if (shader == null || drawFailed) return reject("shader_unavailable");
        if (FAILED.contains(preset)) return reject("cache_failed");

        Mesh mesh = CACHE.get(preset);
        // The build is timed in finally, so failed builds are reported too.
        if (mesh == null) {
            long built = GpuBench.begin();
            try {
                mesh = build(preset);
                CACHE.put(preset, mesh);
                // reserved grows only after a successful build; build() has already checked these
                // bytes against BUDGET - reserved.
                reserved += mesh.bytes;
            } catch (RuntimeException ex) {
                // Marking the definition lets later frames decline quickly with cache_failed
                // instead of rebuilding every frame.
                FAILED.add(preset);
                LOG.error("GPU armor cache failed for {}; retaining original renderer", preset.itemId(), ex);
                return reject("cache_build_failure");
            } finally {
                GpuBench.build(built);
            }
        }

        // Sample each body part's pose and normal matrix into the bone arrays.
        long prepared = GpuBench.begin();
        for (ObjArmorBodyPart part : ObjArmorBodyPart.values()) {
            // Each part is pushed and popped on its own, so one part's transform never carries
            // into the next. The finally pops even if applyPart throws, keeping the caller's stack
            // balanced.
            poses.m_85836_();
            try {
                applyPart(model, part, poses);
                // Example: a part with ordinal 3 fills MATRICES[48..63] and NORMALS[27..35].
                poses.m_85850_().m_252922_().get(MATRICES, part.ordinal() * 16);
                poses.m_85850_().m_252943_().get(NORMALS, part.ordinal() * 9);
            } finally {
                poses.m_85849_();
            }
        }
        // Once accepted, the batcher has already copied the arrays and draws later. Only
        // preparation time is reported here; the draw time is zero.
        if (GpuBatch.enqueue(preset, mesh.buffer, mesh.vertices, MATRICES, NORMALS, light, r, g, b, a)) {
            GpuBench.draw(prepared == 0L ? 0L : System.nanoTime() - prepared, 0L, mesh.vertices);
            return true;
        }
        // The inputs must be set before the draw below; bones and normals come from the scratch
        // arrays just filled.
        shader.m_173348_("Bones").m_5941_(MATRICES);
        shader.m_173348_("Normals").m_5941_(NORMALS);
        shader.m_173348_("ArmorTint").m_5805_(r, g, b, a);
        // Packed light is split into two 16-bit halves; for example, 0x00F000F0 gives (240, 240).
        shader.m_173348_("PackedLight").m_142326_(light & 0xFFFF, (light >>> 16) & 0xFFFF);
        // A zero start from GpuBench.begin makes every reported duration zero.
        long queued = prepared == 0L ? 0L : System.nanoTime();
        RenderType type = RenderType.m_110431_(preset.texture());
        // The current shader and texture slot 0 are saved before setup, so finally can restore
        // them whatever the render type changed.
        ShaderInstance previous = RenderSystem.getShader();
        int texture = RenderSystem.getShaderTexture(0);
        boolean drawn = false;
        type.m_110185_();
        try {
            mesh.buffer.m_85921_();
            mesh.buffer.m_253207_(RenderSystem.getModelViewMatrix(), RenderSystem.getProjectionMatrix(), shader);
            drawn = true;
        } catch (RuntimeException ex) {
            // The flag is global, not per definition, so one failing draw sends all armor to the
            // fallback until clear().
            drawFailed = true;
            LOG.error("GPU armor draw failed; disabling GPU path until reload", ex);
        } finally {
            // Restore render state unconditionally.
            VertexBuffer.m_85931_();
            type.m_110188_();
            RenderSystem.setShader(() -> previous);
            RenderSystem.setShaderTexture(0, texture);
        }
        // The decline comes after state is restored, so the caller can still draw this armor
        // itself.
        if (!drawn) return reject("draw_failure");
        GpuBench.immediate();
        GpuBench.draw(prepared == 0L ? 0L : queued - prepared, prepared == 0L ? 0L : System.nanoTime() - queued,
                mesh.vertices);
        return true;
    }

    /**
     * Moves poses into one body part's frame. Non-skirt parts use their model part's own
     * transform; skirt panels use a pivot derived from both legs. Either way, the part's fixed
     * offset is applied last, inside the rotated frame.
     */
    public static void applyPart(HumanoidModel<?> model, ObjArmorBodyPart part, PoseStack poses) {
        if (part.isSkirt()) {
            // Skirt panels pivot at the midpoint of both legs; the front panel follows the smaller leg pitch,
            // the back panel the larger one.
            ModelPart left = model.f_102814_;
            ModelPart right = model.f_102813_;
            // The pivot is the mean of the two legs' values, scaled by 1/16 below; for example, x
            // values of 1.9 and -1.9 give a pivot x of 0.
            float pivotX = (left.f_104200_ + right.f_104200_) * 0.5F;
            float pivotY = (left.f_104201_ + right.f_104201_) * 0.5F;
            float pivotZ = (left.f_104202_ + right.f_104202_) * 0.5F;
            // Example: leg values of -0.5 and 0.3 give -0.5 for the front panel and 0.3 for the
            // back panel.
            float swing = part == ObjArmorBodyPart.SKIRT_FRONT
                    ? Math.min(left.f_104203_, right.f_104203_)
                    : Math.max(left.f_104203_, right.f_104203_);
            poses.m_252880_(pivotX / 16F, pivotY / 16F, pivotZ / 16F);
            // Only the left leg's other two angles are used, applied in this order, and each is
            // skipped when it is zero.
            if (left.f_104205_ != 0F) poses.m_252781_(Axis.f_252403_.m_252961_(left.f_104205_));
            if (left.f_104204_ != 0F) poses.m_252781_(Axis.f_252436_.m_252961_(left.f_104204_));
            if (swing != 0F) poses.m_252781_(Axis.f_252529_.m_252961_(swing));
        } else {
            part.getPart(model).m_104299_(poses);
        }
        poses.m_252880_(part.offsetX(), part.offsetY(), part.offsetZ());
    }

    /**
     * Captures every piece of a definition through Capture into one QUADS builder, tags each
     * piece's corners with its body part, then checks the result and uploads it to a static vertex
     * buffer. Any failure throws, and render() turns that into a FAILED entry.
     */
    private static Mesh build(ObjArmorDefinition preset) {
        RenderSystem.assertOnRenderThread();
        BufferBuilder builder = new BufferBuilder(0x40000);
        builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85812_);
        Capture capture = new Capture(builder);
        try {
            for (ObjArmorPiece piece : preset.pieces()) {
                RawObjMesh mesh = RawObjMeshCache.get(piece.objLocation());
                if (mesh == null) throw new IllegalArgumentException("missing mesh " + piece.objLocation());
                // Set before each piece, so every corner that piece emits carries its part's
                // ordinal.
                capture.bone = piece.bodyPart().ordinal();
                mesh.render(LOCAL, capture, 0, 0, 1F, 1F, 1F, 1F);
            }
            int vertexSize = DefaultVertexFormat.f_85812_.m_86020_();
            long bytes = (long) capture.count * vertexSize;
            // Declines empty geometry, a count that is not a multiple of 4 (quads need whole sets
            // of four corners), or bytes beyond the remaining budget. For example, with reserved
            // at 60 MiB only 4,194,304 bytes remain.
            if (capture.count == 0 || capture.count % 4 != 0 || bytes > BUDGET - reserved) {
                throw new IllegalArgumentException("geometry count/budget");
            }
            BufferBuilder.RenderedBuffer rendered = builder.m_231175_();
            VertexBuffer buffer = new VertexBuffer(VertexBuffer.Usage.STATIC);
            try {
                buffer.m_85921_();
                buffer.m_231221_(rendered);
            } catch (RuntimeException ex) {
                buffer.close();
                throw ex;
            } finally {
                VertexBuffer.m_85931_();
            }
            LOG.info("GPU armor cached: {} corners={} bytes={} parts={}", preset.itemId(), capture.count, bytes, preset.pieces().size());
            return new Mesh(buffer, capture.count, bytes);
        } catch (RuntimeException ex) {
            // Discard the unfinished builder on failure.
            if (builder.m_85732_()) builder.m_85730_();
            throw ex;
        }
    }

    /**
     * vertices is the corner count used for each draw; bytes is the amount counted against BUDGET.
     */
    private record Mesh(VertexBuffer buffer, int vertices, long bytes) {}

    /**
     * Forwards vertex writes to the builder while checking positions and counting corners. Color,
     * UV and normal pass through, the overlay slot is overwritten with the bone index, the light
     * slot is zeroed, and the fixed-color call is refused.
     */
    private static final class Capture implements VertexConsumer {
        final BufferBuilder output;
        int bone;
        int count;

        Capture(BufferBuilder output) {
            this.output = output;
        }

        @Override
        public VertexConsumer m_5483_(double x, double y, double z) {
            // NaN or infinite coordinates abort the build, so that definition ends up in FAILED.
            if (!Double.isFinite(x) || !Double.isFinite(y) || !Double.isFinite(z)) {
                throw new IllegalArgumentException("nonfinite position");
            }
            output.m_5483_(x, y, z);
            return this;
        }

        public VertexConsumer m_6122_(int r, int g, int b, int a) { output.m_6122_(r, g, b, a); return this; }
        @Override public VertexConsumer m_7421_(float u, float v) { output.m_7421_(u, v); return this; }
        // The overlay slot carries the bone index for the shader.
        public VertexConsumer m_7122_(int u, int v) { output.m_7122_(bone, 0); return this; }
        /**
         * Light is not baked into the mesh; render() passes it separately on every draw.
         */
        public VertexConsumer m_7120_(int u, int v) { output.m_7120_(0, 0); return this; }
        @Override public VertexConsumer m_5601_(float x, float y, float z) { output.m_5601_(x, y, z); return this; }
        @Override public void m_5752_() {
            // Counting happens before forwarding, so the 262,145th corner (one more than 0x40000)
            // throws.
            if (++count > 0x40000) throw new IllegalArgumentException("mesh corner limit");
            output.m_5752_();
        }
        public void m_7404_(int r, int g, int b, int a) { throw new UnsupportedOperationException(); }
        public void m_141991_() {}
    }
}
