// Stand-in for Blaze3D (Minecraft 1.20.1) Uniform: keeps the values set; nothing is uploaded. Not the real class.
package com.mojang.blaze3d.shaders;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import org.joml.Vector3f;

public class Uniform {
    private final FloatBuffer floats;
    private final IntBuffer ints;

    public Uniform(String name, int count) {
        // Direct, as the game's are: JOML reads them by address.
        floats = ByteBuffer.allocateDirect(count * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ints = ByteBuffer.allocateDirect(count * 4).order(ByteOrder.nativeOrder()).asIntBuffer();
    }

    public void m_142326_(int x, int y) {
        ints.position(0);
        ints.put(x).put(y).position(0);
    }

    public void m_5805_(float x, float y, float z, float w) {
        floats.position(0);
        floats.put(x).put(y).put(z).put(w).position(0);
    }

    public void m_5941_(float[] values) {
        floats.position(0);
        floats.put(values).position(0);
    }

    public void set(Vector3f value) {
        floats.position(0);
        floats.put(value.x).put(value.y).put(value.z).position(0);
    }

    public FloatBuffer m_166761_() {
        return floats;
    }
}
