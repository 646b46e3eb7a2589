// Stand-in for Blaze3D (Minecraft 1.20.1) VertexFormat: element byte sizes only. Not the real class.
package com.mojang.blaze3d.vertex;

import java.util.Map;

public class VertexFormat {
    private final int vertexSize;

    /** Element name to its size in bytes. */
    public VertexFormat(Map<String, Integer> elements) {
        vertexSize = elements.values().stream().mapToInt(Integer::intValue).sum();
    }

    public int m_86020_() {
        return vertexSize;
    }

    public enum Mode {
        QUADS(4), TRIANGLES(4);

        /** GL primitive drawn (GL_TRIANGLES; quads are drawn as two indexed triangles). */
        public final int asGLMode;

        Mode(int glMode) {
            asGLMode = glMode;
        }
    }
}
