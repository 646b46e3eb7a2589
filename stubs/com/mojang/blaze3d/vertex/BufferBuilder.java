// Stand-in for Blaze3D (Minecraft 1.20.1) BufferBuilder: records finished vertices in memory. Not the real class.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BufferBuilder implements VertexConsumer {
    private List<Vertex> vertices = new ArrayList<>();
    private VertexFormat.Mode mode;
    private VertexFormat format;
    private boolean building, defaulted;
    private float x, y, z, u, v, nx, ny, nz;
    private int color, defaultColor, overlay, light;

    /**
     * The capacity is ignored; vertices go to a growing list.
     */
    public BufferBuilder(int capacity) {}

    /** Colour is packed ARGB; overlay and light are packed as u | v << 16. */
    public record Vertex(float x, float y, float z, int color, float u, float v, int overlay, int light,
                         float nx, float ny, float nz) {}

    public record RenderedBuffer(VertexFormat.Mode mode, VertexFormat format, List<Vertex> vertices) {
        public int vertexCount() {
            return vertices.size();
        }
    }

    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        if (building) throw new IllegalStateException("Already building!");
        building = true;
        this.mode = mode;
        this.format = format;
        vertices = new ArrayList<>();
    }

    public boolean m_85732_() {
        return building;
    }

    public void m_85730_() {
        building = false;
        vertices = new ArrayList<>();
    }

    public RenderedBuffer m_231175_() {
        write();
        building = false;
        return new RenderedBuffer(mode, format, List.copyOf(vertices));
    }

    public List<Vertex> vertices() {
        return Collections.unmodifiableList(vertices);
    }

    private void write() {
        if (!building) throw new IllegalStateException("Not building!");
    }

    private static int pack(int u, int v) {
        return u & 0xFFFF | v << 16;
    }

    private static int argb(int r, int g, int b, int a) {
        return (a & 255) << 24 | (r & 255) << 16 | (g & 255) << 8 | b & 255;
    }

    public VertexConsumer m_5483_(double x, double y, double z) {
        write();
        this.x = (float) x;
        this.y = (float) y;
        this.z = (float) z;
        return this;
    }

    public VertexConsumer m_6122_(int r, int g, int b, int a) {
        write();
        color = argb(r, g, b, a);
        return this;
    }

    public VertexConsumer m_7421_(float u, float v) {
        write();
        this.u = u;
        this.v = v;
        return this;
    }

    public VertexConsumer m_7122_(int u, int v) {
        write();
        overlay = pack(u, v);
        return this;
    }

    public VertexConsumer m_7120_(int u, int v) {
        write();
        light = pack(u, v);
        return this;
    }

    public VertexConsumer m_5601_(float x, float y, float z) {
        write();
        nx = x;
        ny = y;
        nz = z;
        return this;
    }

    /**
     * Ends the vertex with whatever fields were last set, so a skipped element repeats the
     * previous vertex's value. The game's builder throws when not every element of the format was
     * written.
     */
    public void m_5752_() {
        write();
        vertices.add(new Vertex(x, y, z, defaulted ? defaultColor : color, u, v, overlay, light, nx, ny, nz));
    }

    public void m_7404_(int r, int g, int b, int a) {
        defaultColor = argb(r, g, b, a);
        defaulted = true;
    }

    public void m_141991_() {
        defaulted = false;
    }
}
