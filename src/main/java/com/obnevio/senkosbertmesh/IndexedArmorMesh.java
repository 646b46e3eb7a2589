/*
 * Builds an indexed copy of an armor mesh and replays it. compile runs the original renderer into
 * a Capture consumer, which merges exactly equal positions and normals into shared tables and
 * keeps per-vertex uv and indices. render then transforms each unique position and normal once and
 * emits every vertex by looking up its indices. render writes into per-instance scratch arrays and
 * vectors, so calls on one instance must not overlap. A static byte budget, guarded by the class
 * lock, is shared by all meshes.
 */
package com.obnevio.senkosbertmesh;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.function.Consumer;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public final class IndexedArmorMesh {
    /**
     * Capture throws once a mesh passes this count, and compile does not catch it, so the
     * exception reaches compile's caller.
     */
    private static final int MAX_VERTICES = 262_144;
    /**
     * 64 × 1024 × 1024 = 67,108,864 bytes.
     */
    private static final long MAX_CACHE_BYTES = 64L * 1024L * 1024L;
    private static long reservedBytes;

    private final float[] positions, normals, uv;
    private final int[] positionIndices, normalIndices;
    /**
     * Scratch output of render, sized once to match the source tables.
     */
    private final float[] transformedPositions, transformedNormals;
    private final Vector4f position = new Vector4f();
    private final Vector3f normal = new Vector3f();

    private IndexedArmorMesh(float[] positions, float[] normals, float[] uv,
                             int[] positionIndices, int[] normalIndices) {
        this.positions = positions;
        this.normals = normals;
        this.uv = uv;
        this.positionIndices = positionIndices;
        this.normalIndices = normalIndices;
        transformedPositions = new float[positions.length];
        transformedNormals = new float[normals.length];
    }

    public static IndexedArmorMesh compile(Consumer<VertexConsumer> originalRenderer) {
        Capture capture = new Capture();
        originalRenderer.accept(capture);
        // Only non-empty meshes made of whole quads are cached.
        if (capture.count == 0 || (capture.count & 3) != 0) return null;
        return new IndexedArmorMesh(
                flatten(capture.positions), flatten(capture.normals),
                Arrays.copyOf(capture.uv, capture.count * 2),
                Arrays.copyOf(capture.positionIndices, capture.count),
                Arrays.copyOf(capture.normalIndices, capture.count));
    }

    /**
     * Packs vectors in first-seen order, so the vector at index i starts at offset i*3, which
     * matches the indices Capture stored.
     */
    private static float[] flatten(ArrayList<Vector> values) {
        float[] geometry = new float[values.size() * 3];
        int cursor = 0;
        for (Vector vertex : values) {
            geometry[cursor++] = vertex.x;
            geometry[cursor++] = vertex.y;
            geometry[cursor++] = vertex.z;
        }
        return geometry;
    }

    public int vertexCount() {
        return positionIndices.length;
    }

    public int positionCount() {
        return positions.length / 3;
    }

    public int normalCount() {
        return normals.length / 3;
    }

    public int transformCount() {
        return positionCount() + normalCount();
    }

    /**
     * Each float or int is 4 bytes, and positions and normals count twice for their transformed
     * copies. For example, 8 vertices with 4 positions and 2 normals give (24 + 12 + 16 + 8 + 8) ×
     * 4 = 272.
     */
    public long bytes() {
        return 4L * (positions.length * 2L + normals.length * 2L
                + uv.length + positionIndices.length + normalIndices.length);
    }

    public static synchronized boolean reserve(long bytes) {
        // Compares against the remaining room instead of adding first, so a huge request cannot
        // overflow the sum. Negative requests are refused.
        if (bytes < 0 || bytes > MAX_CACHE_BYTES - reservedBytes) return false;
        reservedBytes += bytes;
        return true;
    }

    public static synchronized long reservedBytes() {
        return reservedBytes;
    }

    /**
     * Only the counter is zeroed. Existing meshes are not touched.
     */
    public static synchronized void resetBudget() {
        reservedBytes = 0;
    }

    public void render(PoseStack poses, VertexConsumer consumer, int light, int overlay,
                       float red, float green, float blue, float alpha) {
        // Both matrices come from the same m_85850_ entry, so positions and normals use one pose.
        Matrix4f pose = poses.m_85850_().m_252922_();
        Matrix3f normalMatrix = poses.m_85850_().m_252943_();
        for (int i = 0; i < positions.length; i += 3) {
            // w = 1 lets the translation part of the pose apply to positions.
            position.set(positions[i], positions[i + 1], positions[i + 2], 1F).mul(pose);
            transformedPositions[i] = position.x;
            transformedPositions[i + 1] = position.y;
            transformedPositions[i + 2] = position.z;
        }
        for (int i = 0; i < normals.length; i += 3) {
            // Normals take only the 3×3 matrix, so no translation reaches them.
            normal.set(normals[i], normals[i + 1], normals[i + 2]).mul(normalMatrix);
            transformedNormals[i] = normal.x;
            transformedNormals[i + 1] = normal.y;
            transformedNormals[i + 2] = normal.z;
        }

        // Each vertex reads its shared transformed position and normal through its indices, while
        // uv stays per vertex at i*2. The color, overlay and light arguments are the same for
        // every vertex.
        for (int i = 0; i < positionIndices.length; i++) {
            int p = positionIndices[i] * 3;
            int n = normalIndices[i] * 3;
            consumer.m_5483_(transformedPositions[p], transformedPositions[p + 1],
                    transformedPositions[p + 2])
                    .m_85950_(red, green, blue, alpha)
                    .m_7421_(uv[i * 2], uv[i * 2 + 1])
                    .m_86008_(overlay)
                    .m_85969_(light)
                    .m_5601_(transformedNormals[n], transformedNormals[n + 1],
                            transformedNormals[n + 2])
                    .m_5752_();
        }
    }

    /**
     * Record equality and hash use the exact component values, which is what merges repeated
     * positions and normals.
     */
    private record Vector(float x, float y, float z) {}

    /**
     * Only m_5483_, m_7421_ and m_5601_ store values. The other setters are ignored, and m_5752_
     * commits the current values as one vertex.
     */
    private static final class Capture implements VertexConsumer {
        final HashMap<Vector, Integer> positionLookup = new HashMap<>();
        final HashMap<Vector, Integer> normalLookup = new HashMap<>();
        final ArrayList<Vector> positions = new ArrayList<>();
        final ArrayList<Vector> normals = new ArrayList<>();
        int[] positionIndices = new int[256];
        int[] normalIndices = new int[256];
        float[] uv = new float[512];
        int count;
        float x, y, z, nx, ny, nz, u, v;

        public VertexConsumer m_5483_(double x, double y, double z) {
            this.x = (float) x;
            this.y = (float) y;
            this.z = (float) z;
            return this;
        }

        public VertexConsumer m_6122_(int r, int g, int b, int a) {
            return this;
        }

        public VertexConsumer m_7421_(float u, float v) {
            this.u = u;
            this.v = v;
            return this;
        }

        public VertexConsumer m_7122_(int u, int v) {
            return this;
        }

        public VertexConsumer m_7120_(int u, int v) {
            return this;
        }

        public VertexConsumer m_5601_(float x, float y, float z) {
            nx = x;
            ny = y;
            nz = z;
            return this;
        }

        public void m_5752_() {
            if (count >= MAX_VERTICES) throw new IllegalArgumentException(
                    "Armor mesh exceeds cache vertex limit");
            // Non-finite values are refused, so the cached tables only ever hold finite numbers.
            if (!Float.isFinite(x) || !Float.isFinite(y) || !Float.isFinite(z)
                    || !Float.isFinite(nx) || !Float.isFinite(ny) || !Float.isFinite(nz)
                    || !Float.isFinite(u) || !Float.isFinite(v)) {
                throw new IllegalArgumentException(
                        "Armor mesh contains non-finite attributes");
            }
            // All three arrays double together (256 to 512 indices, 512 to 1024 uv floats), which
            // keeps uv at twice the index capacity.
            if (count == positionIndices.length) {
                positionIndices = Arrays.copyOf(positionIndices, positionIndices.length * 2);
                normalIndices = Arrays.copyOf(normalIndices, normalIndices.length * 2);
                uv = Arrays.copyOf(uv, uv.length * 2);
            }
            // The attribute fields persist between vertices, so a setter the renderer skips reuses
            // the previous vertex's value.
            positionIndices[count] = index(new Vector(x, y, z), positionLookup, positions);
            normalIndices[count] = index(new Vector(nx, ny, nz), normalLookup, normals);
            uv[count * 2] = u;
            uv[count * 2 + 1] = v;
            count++;
        }

        private static int index(Vector key, HashMap<Vector, Integer> lookup,
                                 ArrayList<Vector> values) {
            // The first occurrence fixes the index, and later equal vectors reuse it.
            Integer index = lookup.get(key);
            if (index == null) {
                index = values.size();
                values.add(key);
                lookup.put(key, index);
            }
            return index;
        }

        public void m_7404_(int r, int g, int b, int a) {}

        public void m_141991_() {}
    }
}
