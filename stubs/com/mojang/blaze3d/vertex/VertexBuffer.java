// Stand-in for Blaze3D (Minecraft 1.20.1) VertexBuffer: keeps what was uploaded and counts draws; no GL. Not the real class.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.renderer.ShaderInstance;

import org.joml.Matrix4f;

public class VertexBuffer implements AutoCloseable {
    private VertexFormat.Mode mode;
    private int vertexCount, indexCount, draws;
    private boolean closed;
    private Matrix4f modelView, projection;
    private ShaderInstance shader;

    public enum Usage { STATIC, DYNAMIC }

    public VertexBuffer(Usage usage) {}

    public void m_85921_() {
        RenderSystem.assertOnRenderThread();
    }

    public static void m_85931_() {
        RenderSystem.assertOnRenderThread();
    }

    public void m_231221_(BufferBuilder.RenderedBuffer buffer) {
        RenderSystem.assertOnRenderThread();
        mode = buffer.mode();
        vertexCount = buffer.vertexCount();
        indexCount = mode == VertexFormat.Mode.QUADS ? vertexCount / 4 * 6 : vertexCount;
    }

    /**
     * Off the render thread this throws from drawElements, whereas the game's drawWithShader
     * queues the draw with recordRenderCall.
     */
    public void m_253207_(Matrix4f modelView, Matrix4f projection, ShaderInstance shader) {
        this.modelView = new Matrix4f(modelView);
        this.projection = new Matrix4f(projection);
        this.shader = shader;
        m_166882_();
    }

    public void m_166882_() {
        if (closed) throw new IllegalStateException("VertexBuffer is closed");
        RenderSystem.drawElements(mode.asGLMode, indexCount, 5125);
        draws++;
    }

    @Override
    public void close() {
        closed = true;
    }

    public int draws() {
        return draws;
    }

    public int vertexCount() {
        return vertexCount;
    }

    public Matrix4f modelView() {
        return modelView;
    }

    public Matrix4f projection() {
        return projection;
    }

    public ShaderInstance shader() {
        return shader;
    }
}
