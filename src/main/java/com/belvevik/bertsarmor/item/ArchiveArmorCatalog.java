/*
 * Loads a bundled JSON catalog once, when the class initializes, checks every entry, and exposes
 * the result as an unmodifiable list of Entry records. load runs from the ENTRIES static
 * initializer. Any failure, whether a missing resource, a wrong schema or one bad field, becomes
 * an ExceptionInInitializerError, so the class never returns a partial catalog. Each entry holds
 * an ArchiveArmorDefinition with its render pieces, an ArmorItem.Type and an armor class from 1 to
 * 4.
 */
package com.belvevik.bertsarmor.item;

import com.belvevik.bertsarmor.BertsArmor;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ArmorItem;

public final class ArchiveArmorCatalog {

  private static final String RESOURCE_PATH = "/data/bertsarmor/archive_armor_catalog.json";
  /**
   * Filled eagerly, so the first use of the class parses and validates the whole file.
   */
  private static final List<Entry> ENTRIES = load();

  private ArchiveArmorCatalog() {}

  /**
   * Every call returns the same unmodifiable list, so callers cannot add or remove entries.
   */
  public static List<Entry> entries() {
    return ENTRIES;
  }

  private static List<Entry> load() {
    // The leading slash makes the path resolve from the classpath root, and a missing resource
    // gives null rather than an exception, which is why the null check follows.
    try (InputStream stream = ArchiveArmorCatalog.class.getResourceAsStream(RESOURCE_PATH)) {
      if (stream == null) {
        throw new IllegalStateException("Missing " + RESOURCE_PATH);
      }
      JsonElement parsed = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
      if (!parsed.isJsonObject()) {
        throw new IllegalStateException("archive armor catalog root is not an object");
      }
      JsonObject root = parsed.getAsJsonObject();
      // Only schema version 1 is accepted; a non-numeric value makes getAsInt throw, and the outer
      // catch handles that too.
      if (!root.has("schema_version") || root.get("schema_version").getAsInt() != 1) {
        throw new IllegalStateException("unsupported archive armor catalog schema");
      }
      if (!root.has("entries") || !root.get("entries").isJsonArray()) {
        throw new IllegalStateException("archive armor entries are absent");
      }
      List<Entry> entries = new ArrayList<>();
      Set<String> ids = new HashSet<>();
      for (JsonElement rawEntry : root.getAsJsonArray("entries")) {
        if (!rawEntry.isJsonObject()) {
          throw new IllegalStateException("archive armor entry is not an object");
        }
        JsonObject value = rawEntry.getAsJsonObject();
        String id = requiredString(value, "id");
        ResourceLocation location = ResourceLocation.m_135820_("bertsarmor:" + id);
        // An id is rejected when m_135820_ returns null, when m_135815_() of the result differs
        // from the raw id, or when ids.add returns false because the same id appeared earlier in
        // the file.
        if (location == null || !location.m_135815_().equals(id) || !ids.add(id)) {
          throw new IllegalStateException("invalid or duplicate archive armor ID " + id);
        }
        ArmorItem.Type type;
        try {
          type = ArmorItem.Type.valueOf(requiredString(value, "item_type"));
        } catch (IllegalArgumentException exception) {
          throw new IllegalStateException(id + " has invalid item_type", exception);
        }
        // Values below 1 are raised to 1 rather than rejected, so 0 or -3 become 1 while 5 fails.
        // A missing armor_class makes get return null and throw, which ends in the initializer
        // error below.
        int armorClass = Math.max(1, value.get("armor_class").getAsInt());
        if (armorClass > 4) {
          throw new IllegalStateException(id + " has invalid armor_class");
        }
        if (!value.has("pieces") || !value.get("pieces").isJsonArray() || value.getAsJsonArray("pieces").size() == 0) {
          throw new IllegalStateException(id + " has no render pieces");
        }
        List<ObjArmorPiece> pieces = new ArrayList<>();
        // Piece names only need to be unique within one entry; two entries may reuse the same
        // name.
        Set<String> pieceNames = new HashSet<>();
        for (JsonElement rawPiece : value.getAsJsonArray("pieces")) {
          // A piece that is not an object makes getAsJsonObject throw IllegalStateException.
          JsonObject piece = rawPiece.getAsJsonObject();
          ObjArmorBodyPart bodyPart;
          try {
            bodyPart = ObjArmorBodyPart.valueOf(requiredString(piece, "body_part"));
          } catch (IllegalArgumentException exception) {
            throw new IllegalStateException(id + " has invalid body_part", exception);
          }
          String pieceName = requiredString(piece, "piece_name");
          if (!pieceNames.add(pieceName)) {
            throw new IllegalStateException(id + " repeats piece " + pieceName);
          }
          pieces.add(new ObjArmorPiece(bodyPart, id, pieceName));
        }
        entries.add(new Entry(new ArchiveArmorDefinition(id, pieces), type, armorClass));
      }
      if (entries.isEmpty()) {
        throw new IllegalStateException("archive armor catalog is empty");
      }
      BertsArmor.LOGGER.info("Loaded {} TaP-gated archive armor definitions", entries.size());
      return Collections.unmodifiableList(entries);
    } catch (Exception exception) {
      throw new ExceptionInInitializerError(exception);
    }
  }

  /**
   * Only JSON string primitives pass; a number or boolean fails even though getAsString could
   * convert it.
   */
  private static String requiredString(JsonObject value, String key) {
    if (!value.has(key) || !value.get(key).isJsonPrimitive() || !value.get(key).getAsJsonPrimitive().isString()) {
      throw new IllegalStateException("missing string " + key);
    }
    return value.get(key).getAsString();
  }

  /**
   * One validated catalog row: the render definition, the valueOf-checked item type and the armor
   * class, kept between 1 and 4.
   */
  public record Entry(ArchiveArmorDefinition definition, ArmorItem.Type itemType, int armorClass) {
  }
}
