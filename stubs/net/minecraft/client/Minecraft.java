// Stand-in for Minecraft 1.20.1 net.minecraft.client.Minecraft: only what the project calls. Not the real class.
package net.minecraft.client;

import net.minecraft.server.packs.resources.ReloadableResourceManager;

public class Minecraft {
    /** Set by the host: true stands for "Fabulous" graphics. */
    public static boolean useShaderTransparency;
    private static Minecraft instance;
    private final ReloadableResourceManager resourceManager = new ReloadableResourceManager();

    public static synchronized Minecraft m_91087_() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    public ReloadableResourceManager m_91098_() {
        return resourceManager;
    }

    public static boolean m_91085_() {
        return useShaderTransparency;
    }
}
