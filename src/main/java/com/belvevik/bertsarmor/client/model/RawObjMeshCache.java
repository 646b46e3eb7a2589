/*
 * Lazily loads OBJ meshes from the client resource manager and keeps them by location in a
 * concurrent map. get checks the map, loads on a miss and stores only successful loads, so a
 * missing file is looked up again on every call. clear empties the map, so the next get of each
 * location reads the file again.
 */
package com.belvevik.bertsarmor.client.model;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

/** Each OBJ file is read once from the client resources and kept until clear. */
public final class RawObjMeshCache {

  private static final Map<ResourceLocation, RawObjMesh> MESHES = new ConcurrentHashMap<>();

  private RawObjMeshCache() {}

  /** Null when the resources hold no such file. */
  public static RawObjMesh get(ResourceLocation location) {
    RawObjMesh mesh = MESHES.get(location);
    if (mesh == null) {
      mesh = load(location);
      if (mesh != null) {
        MESHES.put(location, mesh);
      }
    }
    return mesh;
  }

  public static void clear() {
    MESHES.clear();
  }

  private static RawObjMesh load(ResourceLocation location) {
    Optional<Resource> resource = Minecraft.m_91087_().m_91098_().m_213713_(location);
    if (resource.isEmpty()) {
      return null;
    }
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(resource.get().m_215507_(), StandardCharsets.UTF_8))) {
      return RawObjMesh.parse(reader);
    } catch (IOException exception) {
      // A file that exists but cannot be read or parsed throws unchecked, unlike a missing file,
      // which gives null.
      throw new UncheckedIOException("Could not read OBJ mesh " + location, exception);
    }
  }
}
