// Stand-in for Blaze3D (Minecraft 1.20.1) RenderCall: only what the project calls. Not the real class.
package com.mojang.blaze3d.pipeline;

@FunctionalInterface
public interface RenderCall {
    void execute();
}
