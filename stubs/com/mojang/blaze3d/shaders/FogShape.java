// Stand-in for Blaze3D (Minecraft 1.20.1) FogShape: only what the project calls. Not the real class.
package com.mojang.blaze3d.shaders;

public enum FogShape { SPHERE, CYLINDER }
