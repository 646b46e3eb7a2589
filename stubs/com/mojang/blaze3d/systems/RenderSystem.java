// Stand-in for Blaze3D (Minecraft 1.20.1) RenderSystem: keeps the render state in static fields; no GL. Not the real class.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.pipeline.RenderCall;
import com.mojang.blaze3d.shaders.FogShape;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class RenderSystem {
    private static volatile Thread renderThread;
    private static final Queue<RenderCall> QUEUE = new ConcurrentLinkedQueue<>();
    private static ShaderInstance shader;
    private static final int[] TEXTURES = new int[12];
    private static final Map<ResourceLocation, Integer> TEXTURE_IDS = new HashMap<>();
    private static final Matrix4f modelView = new Matrix4f(), projection = new Matrix4f();
    private static final float[] COLOR = {1F, 1F, 1F, 1F}, FOG_COLOR = {0F, 0F, 0F, 0F};
    private static float fogStart, fogEnd = 1F;
    private static FogShape fogShape = FogShape.SPHERE;
    private static final Vector3f[] LIGHTS = {new Vector3f(), new Vector3f()};

    private RenderSystem() {}

    public static void initRenderThread() {
        renderThread = Thread.currentThread();
    }

    public static boolean isOnRenderThread() {
        return Thread.currentThread() == renderThread;
    }

    public static void assertOnRenderThread() {
        if (!isOnRenderThread()) throw new IllegalStateException("Rendersystem called from wrong thread");
    }

    public static void recordRenderCall(RenderCall call) {
        QUEUE.add(call);
    }

    public static void replayQueue() {
        for (RenderCall call; (call = QUEUE.poll()) != null; ) call.execute();
    }

    public static ShaderInstance getShader() {
        return shader;
    }

    /**
     * The setters here apply at once on any thread. The game's setShader, setShaderColor and fog
     * setters instead queue the change with recordRenderCall when called off the render thread.
     */
    public static void setShader(Supplier<ShaderInstance> supplier) {
        shader = supplier.get();
    }

    public static int getShaderTexture(int unit) {
        return TEXTURES[unit];
    }

    public static void setShaderTexture(int unit, int id) {
        TEXTURES[unit] = id;
    }

    /**
     * Ids here are 1, 2, 3 and so on, in order of first use, not ids taken from the texture
     * manager as in the game.
     */
    public static void setShaderTexture(int unit, ResourceLocation texture) {
        setShaderTexture(unit, TEXTURE_IDS.computeIfAbsent(texture, key -> TEXTURE_IDS.size() + 1));
    }

    public static Matrix4f getModelViewMatrix() {
        return modelView;
    }

    public static Matrix4f getProjectionMatrix() {
        return projection;
    }

    public static float[] getShaderColor() {
        return COLOR;
    }

    public static void setShaderColor(float r, float g, float b, float a) {
        COLOR[0] = r;
        COLOR[1] = g;
        COLOR[2] = b;
        COLOR[3] = a;
    }

    public static float[] getShaderFogColor() {
        return FOG_COLOR;
    }

    public static void setShaderFogColor(float r, float g, float b, float a) {
        FOG_COLOR[0] = r;
        FOG_COLOR[1] = g;
        FOG_COLOR[2] = b;
        FOG_COLOR[3] = a;
    }

    public static float getShaderFogStart() {
        return fogStart;
    }

    public static void setShaderFogStart(float start) {
        fogStart = start;
    }

    public static float getShaderFogEnd() {
        return fogEnd;
    }

    public static void setShaderFogEnd(float end) {
        fogEnd = end;
    }

    public static FogShape getShaderFogShape() {
        return fogShape;
    }

    public static void setShaderFogShape(FogShape shape) {
        fogShape = shape;
    }

    public static void setShaderLights(Vector3f light0, Vector3f light1) {
        LIGHTS[0].set(light0);
        LIGHTS[1].set(light1);
    }

    public static void setupShaderLights(ShaderInstance instance) {
        if (instance.f_173313_ != null) instance.f_173313_.set(LIGHTS[0]);
        if (instance.f_173314_ != null) instance.f_173314_.set(LIGHTS[1]);
    }

    public static void drawElements(int mode, int count, int type) {
        assertOnRenderThread();
    }
}
