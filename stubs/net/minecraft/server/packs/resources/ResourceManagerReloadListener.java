// Stand-in for Minecraft 1.20.1 ResourceManagerReloadListener: only what the project calls. Not the real class.
package net.minecraft.server.packs.resources;

@FunctionalInterface
public interface ResourceManagerReloadListener extends PreparableReloadListener {
    void m_6213_(ResourceManager manager);
}
