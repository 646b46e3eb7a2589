// Stand-in for Minecraft 1.20.1 PreparableReloadListener (a marker here). Not the real class.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {}
