package com.belvevik.bertsarmor.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * An OBJ mesh made of quads. Only v, vt, vn and f lines are read; every other line is ignored.
 * Each face corner is kept flat, three floats of position, two of uv and three of normal.
 */
public final class RawObjMesh {

  private final float[] positions;
  private final float[] uvs;
  private final float[] normals;

  private RawObjMesh(float[] positions, float[] uvs, float[] normals) {
    this.positions = positions;
    this.uvs = uvs;
    this.normals = normals;
  }

  public static RawObjMesh parse(BufferedReader reader) throws IOException {
    List<float[]> vertices = new ArrayList<>();
    List<float[]> textureCoordinates = new ArrayList<>();
    List<float[]> vertexNormals = new ArrayList<>();
    List<float[]> corners = new ArrayList<>();
    for (String line = reader.readLine(); line != null; line = reader.readLine()) {
      String[] words = line.trim().split("\\s+");
      switch (words[0]) {
        case "v" -> vertices.add(floats(words, 3));
        // OBJ texture coordinates count up from the bottom; Minecraft's count down from the top.
        case "vt" -> textureCoordinates.add(new float[] {Float.parseFloat(words[1]), 1F - Float.parseFloat(words[2])});
        case "vn" -> vertexNormals.add(floats(words, 3));
        case "f" -> {
          if (words.length != 5) {
            throw new IOException("OBJ face is not a quad: " + line);
          }
          for (int corner = 1; corner < 5; corner++) {
            // A corner is v/vt/vn with 1-based indices; a missing uv or normal reads as zero.
            String[] index = words[corner].split("/");
            float[] uv = index.length > 1 && !index[1].isEmpty() ? textureCoordinates.get(Integer.parseInt(index[1]) - 1) : new float[2];
            float[] normal = index.length > 2 ? vertexNormals.get(Integer.parseInt(index[2]) - 1) : new float[3];
            corners.add(vertices.get(Integer.parseInt(index[0]) - 1));
            corners.add(uv);
            corners.add(normal);
          }
        }
        default -> {
        }
      }
    }
    int count = corners.size() / 3;
    float[] positions = new float[count * 3];
    float[] uvs = new float[count * 2];
    float[] normals = new float[count * 3];
    for (int i = 0; i < count; i++) {
      System.arraycopy(corners.get(i * 3), 0, positions, i * 3, 3);
      System.arraycopy(corners.get(i * 3 + 1), 0, uvs, i * 2, 2);
      System.arraycopy(corners.get(i * 3 + 2), 0, normals, i * 3, 3);
    }
    return new RawObjMesh(positions, uvs, normals);
  }

  private static float[] floats(String[] words, int count) {
    float[] values = new float[count];
    for (int i = 0; i < count; i++) {
      values[i] = Float.parseFloat(words[i + 1]);
    }
    return values;
  }

  public int vertexCount() {
    return positions.length / 3;
  }

  /** Emits every face corner through the consumer's matrix methods, in quad order. */
  public void render(PoseStack poses, VertexConsumer consumer, int light, int overlay,
      float red, float green, float blue, float alpha) {
    Matrix4f pose = poses.m_85850_().m_252922_();
    Matrix3f normal = poses.m_85850_().m_252943_();
    for (int i = 0; i < vertexCount(); i++) {
      consumer.m_252986_(pose, positions[i * 3], positions[i * 3 + 1], positions[i * 3 + 2])
          .m_85950_(red, green, blue, alpha)
          .m_7421_(uvs[i * 2], uvs[i * 2 + 1])
          .m_86008_(overlay)
          .m_85969_(light)
          .m_252939_(normal, normals[i * 3], normals[i * 3 + 1], normals[i * 3 + 2])
          .m_5752_();
    }
  }
}
