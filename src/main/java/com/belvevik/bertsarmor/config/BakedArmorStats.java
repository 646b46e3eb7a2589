/*
 * Reads per-item overrides of armor material, armor class and display name from a JSON resource in
 * the jar into an unmodifiable map keyed by item ID. Each lookup works field by field: it returns
 * the baked value when the item's entry has that field, and the caller's fallback otherwise.
 */
package com.belvevik.bertsarmor.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.ArmorMaterials;

/** Stats baked into the jar beside the catalog. What an entry leaves out keeps the caller's fallback. */
public final class BakedArmorStats {

    /**
     * A leading slash makes Class.getResourceAsStream resolve the path from the classpath root.
     */
    private static final String RESOURCE_PATH = "/data/bertsarmor/baked_armor_stats.json";
    /** Loaded once, when the class is first initialized. */
    private static final Map<String, Stats> STATS = load();

    private BakedArmorStats() {
    }

    public static ArmorMaterial materialFor(String itemId, ArmorItem.Type type, ArmorMaterial material) {
        Stats stats = STATS.get(itemId);
        return stats == null || stats.material() == null ? material : stats.material();
    }

    public static int armorClass(String itemId, int fallback) {
        Stats stats = STATS.get(itemId);
        return stats == null || stats.armorClass() == null ? fallback : stats.armorClass();
    }

    public static Component displayName(String itemId, Component fallbackName) {
        Stats stats = STATS.get(itemId);
        return stats == null || stats.displayName() == null ? fallbackName : Component.m_237113_(stats.displayName());
    }

    /** Like the catalog, a bad entry stops loading instead of being skipped. */
    private static Map<String, Stats> load() {
        // Expected shape: a top-level "stats" object mapping each item ID to an object with
        // optional "material", "armor_class" and "display_name" fields.
        try (InputStream stream = BakedArmorStats.class.getResourceAsStream(RESOURCE_PATH)) {
            if (stream == null) {
                throw new IllegalStateException("Missing " + RESOURCE_PATH);
            }
            JsonElement parsed = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
            if (!parsed.isJsonObject() || !parsed.getAsJsonObject().has("stats")
                    || !parsed.getAsJsonObject().get("stats").isJsonObject()) {
                throw new IllegalStateException("baked armor stats have no stats object");
            }
            Map<String, Stats> stats = new HashMap<>();
            for (Map.Entry<String, JsonElement> raw : parsed.getAsJsonObject().getAsJsonObject("stats").entrySet()) {
                if (!raw.getValue().isJsonObject()) {
                    throw new IllegalStateException("baked armor stats for " + raw.getKey() + " are not an object");
                }
                JsonObject value = raw.getValue().getAsJsonObject();
                ArmorMaterial material;
                try {
                    // material must match an ArmorMaterials constant name exactly, for example
                    // "IRON"; any other string fails the whole load.
                    material = value.has("material") ? ArmorMaterials.valueOf(value.get("material").getAsString()) : null;
                } catch (IllegalArgumentException exception) {
                    throw new IllegalStateException(raw.getKey() + " has invalid material", exception);
                }
                stats.put(raw.getKey(), new Stats(
                        material,
                        value.has("armor_class") ? value.get("armor_class").getAsInt() : null,
                        value.has("display_name") ? value.get("display_name").getAsString() : null));
            }
            return Collections.unmodifiableMap(stats);
        } catch (Exception exception) {
            // Every failure, including a missing file, becomes an ExceptionInInitializerError, so
            // the class fails to initialize and later uses of it throw NoClassDefFoundError.
            // StandaloneArmorConfig reads this class in its static block, so it fails as well.
            throw new ExceptionInInitializerError(exception);
        }
    }

    /**
     * A null component means the entry left that field out, so the caller's fallback applies.
     */
    private record Stats(ArmorMaterial material, Integer armorClass, String displayName) {
    }
}
