// Stand-in for Blaze3D (Minecraft 1.20.1) DefaultVertexFormat: only what the project calls. Not the real class.
package com.mojang.blaze3d.vertex;

import com.google.common.collect.ImmutableMap;

public class DefaultVertexFormat {
    public static final VertexFormat f_85812_ = new VertexFormat(ImmutableMap.of(
            "Position", 12, "Color", 4, "UV0", 8, "UV1", 4, "UV2", 4, "Normal", 3, "Padding", 1));
}
