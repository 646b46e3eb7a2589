// Stand-in for Minecraft 1.20.1 ReloadableResourceManager: reads assets/<ns>/<path> from the class path. Not the real class.
package net.minecraft.server.packs.resources;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public class ReloadableResourceManager implements ResourceManager {
    private final List<PreparableReloadListener> listeners = new ArrayList<>();

    @Override
    public Optional<Resource> m_213713_(ResourceLocation location) {
        URL url = ReloadableResourceManager.class.getClassLoader()
                .getResource("assets/" + location.getNamespace() + "/" + location.m_135815_());
        return url == null ? Optional.empty() : Optional.of(url::openStream);
    }

    public void registerReloadListener(PreparableReloadListener listener) {
        listeners.add(listener);
    }

    /** Host side: runs every registered ResourceManagerReloadListener against this manager. */
    public void reload() {
        for (PreparableReloadListener listener : listeners) {
            if (listener instanceof ResourceManagerReloadListener simple) simple.m_6213_(this);
        }
    }
}
