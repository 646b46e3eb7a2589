// Stand-in for Minecraft 1.20.1 ResourceManager: only what the project calls. Not the real class.
package net.minecraft.server.packs.resources;

public interface ResourceManager extends ResourceProvider {}
