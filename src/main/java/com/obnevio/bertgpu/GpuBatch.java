/*
 * Groups armor draws of the same definition into instanced draws of up to eight. enqueue() copies
 * one instance's bones, normals, tint and light into that definition's batch and records the
 * render state at its first instance. A state change, a full batch or flush() then submits the
 * batch. submit() draws all queued instances with the recorded state and afterwards restores the
 * state that was current; if the instanced draw throws, it replays each instance through the armor
 * shader and disables batching until clear(). beginFrame() throws away anything still queued.
 */
package com.obnevio.bertgpu;

import com.belvevik.bertsarmor.item.ObjArmorDefinition;
import com.mojang.blaze3d.shaders.FogShape;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexBuffer;

import java.nio.FloatBuffer;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class GpuBatch {
    /**
     * Sets the size of every per-batch array and the submit threshold in enqueue().
     */
    public static final int CAPACITY = 8;
    public static ShaderInstance shader;
    /**
     * enqueue() accepts instances only while this is true; beginFrame, flush and clear all reset
     * it to false.
     */
    public static boolean entityScope;
    /**
     * Non-null only while submit() runs an instanced draw, with drawingInstances holding that
     * draw's count; otherwise they are null and 1.
     */
    public static VertexBuffer drawingBuffer;
    public static int drawingInstances = 1;
    /**
     * Set when an instanced draw throws; it blocks enqueue() until clear().
     */
    private static boolean failed;
    /**
     * Insertion order means flush() submits batches in the order their definitions were first
     * queued.
     */
    private static final Map<ObjArmorDefinition, Batch> batches = new LinkedHashMap<>();

    public static void clear() {
        batches.clear();
        entityScope = false;
        failed = false;
        drawingBuffer = null;
        drawingInstances = 1;
    }

    public static void beginFrame() {
        // Drops rather than draws anything left from the previous frame.
        for (Batch batch : batches.values()) batch.count = 0;
        entityScope = false;
    }

    public static void flush() {
        for (Batch batch : batches.values()) if (batch.count > 0) batch.submit();
        entityScope = false;
    }

    /** Copies the bone and normal arrays immediately; callers may reuse scratch storage. */
    public static boolean enqueue(ObjArmorDefinition definition, VertexBuffer buffer, int corners, float[] bones, float[] normals,
                                  int light, float r, float g, float b, float a) {
        // Any of these returns false, and GpuArmor then draws the instance immediately.
        if (!entityScope || !BertGpu.BATCHING.get() || shader == null || failed
                || Minecraft.m_91085_()) return false;
        // A batch keeps the buffer and corner count from the first enqueue for its definition
        // until clear(); later arguments for them are ignored.
        Batch batch = batches.computeIfAbsent(definition, key -> new Batch(key, buffer, corners));
        // Submit the pending instances first if the render state changed since the first one was queued.
        RenderSystem.setupShaderLights(GpuArmor.shader);
        // Lights are set up on the armor shader first, so the light values compared and captured
        // below are current.
        if (batch.count > 0 && !batch.state.matches()) batch.submit();
        // State is recorded only at the first instance; later instances join only while it still
        // matches exactly.
        if (batch.count == 0) batch.state.capture();
        // Example: slot 2 fills bones[256..383], normals[144..215] and data[32..37].
        int slot = batch.count++;
        System.arraycopy(bones, 0, batch.bones, slot * 128, 128);
        System.arraycopy(normals, 0, batch.normals, slot * 72, 72);
        int base = slot * 16;
        batch.data[base] = r;
        batch.data[base + 1] = g;
        batch.data[base + 2] = b;
        batch.data[base + 3] = a;
        // Each light half is at most 65,535, so it fits exactly in a float and survives the cast
        // back in the replay path.
        batch.data[base + 4] = light & 0xFFFF;
        batch.data[base + 5] = (light >>> 16) & 0xFFFF;
        // The eighth instance submits at once, which resets count to zero.
        if (batch.count == CAPACITY) batch.submit();
        return true;
    }

    /**
     * Holds up to CAPACITY queued instances for one definition; singleBones and singleNormals are
     * scratch space used only when a failed draw is replayed.
     */
    private static final class Batch {
        final ObjArmorDefinition definition;
        final VertexBuffer buffer;
        final int corners;
        final float[] bones = new float[CAPACITY * 128];
        final float[] normals = new float[CAPACITY * 72];
        final float[] data = new float[CAPACITY * 16];
        final float[] singleBones = new float[128];
        final float[] singleNormals = new float[72];
        /**
         * state is the state recorded at the first queued instance; saved holds whatever was
         * current when submit began, so it can be restored afterwards.
         */
        final State state = new State();
        final State saved = new State();
        int count;

        Batch(ObjArmorDefinition definition, VertexBuffer buffer, int corners) {
            this.definition = definition;
            this.buffer = buffer;
            this.corners = corners;
        }

        void submit() {
            int instances = count;
            if (instances == 0) return;
            // count is cleared before drawing, so a throwing draw cannot leave instances for
            // flush() to draw again.
            count = 0;
            long started = GpuBench.begin();
            RenderSystem.setupShaderLights(GpuArmor.shader);
            saved.capture();
            ShaderInstance previous = RenderSystem.getShader();
            int texture = RenderSystem.getShaderTexture(0);
            RenderType type = RenderType.m_110431_(definition.texture());
            try {
                state.apply();
                type.m_110185_();
                buffer.m_85921_();
                shader.m_173348_("Bones").m_5941_(bones);
                shader.m_173348_("Normals").m_5941_(normals);
                shader.m_173348_("InstanceData").m_5941_(data);
                // Published only for the length of this draw; finally resets them.
                drawingBuffer = buffer;
                drawingInstances = instances;
                // Draw with the state captured for the first queued instance, including its
                // projection/view matrices and fog parameters.
                buffer.m_253207_(state.view, state.projection, shader);
                GpuBench.batch(instances, started);
            } catch (RuntimeException ex) {
                // The replay still shows the queued instances this frame, while failed keeps later
                // frames on the immediate path.
                failed = true;
                GpuArmor.LOG.error("Armor instancing failed; replaying queued instances with immediate GPU renderer and disabling batching until reload", ex);
                drawingBuffer = null;
                drawingInstances = 1;
                for (int instance = 0; instance < instances; instance++) {
                    System.arraycopy(bones, instance * 128, singleBones, 0, 128);
                    System.arraycopy(normals, instance * 72, singleNormals, 0, 72);
                    GpuArmor.shader.m_173348_("Bones").m_5941_(singleBones);
                    GpuArmor.shader.m_173348_("Normals").m_5941_(singleNormals);
                    GpuArmor.shader.m_173348_("ArmorTint").m_5805_(data[instance * 16], data[instance * 16 + 1], data[instance * 16 + 2], data[instance * 16 + 3]);
                    GpuArmor.shader.m_173348_("PackedLight").m_142326_((int) data[instance * 16 + 4], (int) data[instance * 16 + 5]);
                    // The replay uses the recorded matrices, so it matches what the instanced draw
                    // would have used.
                    buffer.m_253207_(state.view, state.projection, GpuArmor.shader);
                    GpuBench.immediate();
                }
                GpuBench.reason("batch_failure_replayed");
            } finally {
                drawingBuffer = null;
                drawingInstances = 1;
                VertexBuffer.m_85931_();
                type.m_110188_();
                // Restores in reverse order: unbind, clear the render type, the saved state, then
                // the shader and texture.
                saved.apply();
                RenderSystem.setShader(() -> previous);
                RenderSystem.setShaderTexture(0, texture);
            }
        }
    }

    /**
     * Snapshot of the state an instanced draw depends on: matrices, shader color, fog and the two
     * light vectors.
     */
    private static final class State {
        final Matrix4f view = new Matrix4f();
        final Matrix4f projection = new Matrix4f();
        final float[] color = new float[4];
        final float[] fog = new float[4];
        final Vector3f light0 = new Vector3f();
        final Vector3f light1 = new Vector3f();
        float start;
        float end;
        FogShape shape;

        void capture() {
            view.set(RenderSystem.getModelViewMatrix());
            projection.set(RenderSystem.getProjectionMatrix());
            System.arraycopy(RenderSystem.getShaderColor(), 0, color, 0, 4);
            System.arraycopy(RenderSystem.getShaderFogColor(), 0, fog, 0, 4);
            start = RenderSystem.getShaderFogStart();
            end = RenderSystem.getShaderFogEnd();
            shape = RenderSystem.getShaderFogShape();
            // Reads the first three floats of each light value, which setupShaderLights has just
            // filled.
            light0.set(0, GpuArmor.shader.f_173313_.m_166761_());
            light1.set(0, GpuArmor.shader.f_173314_.m_166761_());
        }

        boolean matches() {
            FloatBuffer currentLight0 = GpuArmor.shader.f_173313_.m_166761_();
            FloatBuffer currentLight1 = GpuArmor.shader.f_173314_.m_166761_();
            // Floats are compared exactly, so any small change between instances splits the batch.
            return view.equals(RenderSystem.getModelViewMatrix())
                    && projection.equals(RenderSystem.getProjectionMatrix())
                    && Arrays.equals(color, RenderSystem.getShaderColor())
                    && Arrays.equals(fog, RenderSystem.getShaderFogColor())
                    && start == RenderSystem.getShaderFogStart()
                    && end == RenderSystem.getShaderFogEnd()
                    && shape == RenderSystem.getShaderFogShape()
                    && light0.x == currentLight0.get(0) && light0.y == currentLight0.get(1) && light0.z == currentLight0.get(2)
                    && light1.x == currentLight1.get(0) && light1.y == currentLight1.get(1) && light1.z == currentLight1.get(2);
        }

        /**
         * Matrices are not applied here; submit() passes them straight to the draw.
         */
        void apply() {
            RenderSystem.setShaderColor(color[0], color[1], color[2], color[3]);
            RenderSystem.setShaderFogColor(fog[0], fog[1], fog[2], fog[3]);
            RenderSystem.setShaderFogStart(start);
            RenderSystem.setShaderFogEnd(end);
            RenderSystem.setShaderFogShape(shape);
            RenderSystem.setShaderLights(light0, light1);
        }
    }
}
