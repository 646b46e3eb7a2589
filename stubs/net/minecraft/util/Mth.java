// Stand-in for Minecraft 1.20.1: only what the project calls.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    /** HSV (each 0-1) to packed 0xRRGGBB. */
    public static int m_14169_(float h, float s, float v) {
        int i = (int) (h * 6.0F) % 6;
        float f = h * 6.0F - i;
        float p = v * (1.0F - s), q = v * (1.0F - f * s), t = v * (1.0F - (1.0F - f) * s);
        float[] rgb = switch (i) {
            case 0 -> new float[]{v, t, p};
            case 1 -> new float[]{q, v, p};
            case 2 -> new float[]{p, v, t};
            case 3 -> new float[]{p, q, v};
            case 4 -> new float[]{t, p, v};
            // A negative hue lands here and gives a colour, where Minecraft's hsvToRgb throws
            // instead.
            default -> new float[]{v, p, q};
        };
        int out = 0;
        for (float c : rgb) {
            out = out << 8 | Math.max(0, Math.min(255, (int) (c * 255.0F)));
        }
        return out;
    }
}
