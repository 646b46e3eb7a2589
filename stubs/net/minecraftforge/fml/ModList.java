// Stand-in for Forge 47 (FML): the ids of the loaded mods, filled by the host. Not the real class.
package net.minecraftforge.fml;

import java.util.LinkedHashSet;
import java.util.Set;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = new LinkedHashSet<>();

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }

    /** Host: marks a mod as loaded. */
    public void add(String modId) {
        loaded.add(modId);
    }
}
