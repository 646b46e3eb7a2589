// Stand-in for Minecraft 1.20.1: only what the project calls.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

/** Values are Byte (booleans too), Integer or Double, as the real tag types 1, 3 and 6. */
public class CompoundTag {
    private final Map<String, Object> tags = new HashMap<>();

    public void m_128347_(String key, double value) {
        tags.put(key, value);
    }

    public void m_128379_(String key, boolean value) {
        tags.put(key, (byte) (value ? 1 : 0));
    }

    public void m_128405_(String key, int value) {
        tags.put(key, value);
    }

    /** True when the key holds a value of that tag type; 99 matches any numeric type. */
    public boolean m_128425_(String key, int type) {
        Object v = tags.get(key);
        int t = v instanceof Byte ? 1 : v instanceof Integer ? 3 : v instanceof Double ? 6 : v == null ? 0 : -1;
        return t == type || type == 99 && t > 0;
    }

    public boolean m_128441_(String key) { return tags.containsKey(key); }
    public boolean m_128456_() { return tags.isEmpty(); }
    public int m_128451_(String key) { return tags.get(key) instanceof Number n ? n.intValue() : 0; }
    public double m_128459_(String key) { return tags.get(key) instanceof Number n ? n.doubleValue() : 0.0; }
    public boolean m_128471_(String key) { return tags.get(key) instanceof Number n && n.byteValue() != 0; }

    public void m_128473_(String key) {
        tags.remove(key);
    }
}
