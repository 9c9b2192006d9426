package de.belvono.mi.kahst.obratec;

/**
 * Colour tables of the spectrogram, 256 opaque ARGB entries each. The drawer reads them inverted
 * (value v picks entry 255 - v), so entry 255 holds the colour of silence and entry 0 the colour
 * of the loudest value.
 */
public final class Colormap {

    /**
     * Table for viridis, magma, plasma, parula, jet or gray; any other name gives viridis.
     */
    public static int[] selectColorMap(String name) {
        switch (name) {
            case "magma":
                return table(0x000004, 0x3B0F70, 0x8C2981, 0xDE4968, 0xFE9F6D, 0xFCFDBF);
            case "plasma":
                return table(0x0D0887, 0x6A00A8, 0xB12A90, 0xE16462, 0xFCA636, 0xF0F921);
            case "parula":
                return table(0x352A87, 0x0F5CDD, 0x1481D6, 0x06A4CA, 0x2EB7A4, 0x87BF77, 0xD1BB59, 0xFEC832, 0xF9FB0E);
            case "jet":
                return table(0x00007F, 0x0000FF, 0x007FFF, 0x00FFFF, 0x7FFF7F, 0xFFFF00, 0xFF7F00, 0xFF0000, 0x7F0000);
            case "gray":
                return table(0x000000, 0xFFFFFF);
            default:
                return table(0x440154, 0x482878, 0x3E4989, 0x31688E, 0x26828E, 0x1F9E89, 0x35B779, 0x6ECE58, 0xB5DE2B, 0xFDE725);
        }
    }

    /**
     * Spreads the anchor colours, darkest first, evenly from entry 255 down to entry 0 and
     * interpolates linearly between them.
     */
    private static int[] table(int... anchors) {
        int[] map = new int[256];
        for (int i = 0; i < 256; i++) {
            float pos = (255 - i) * (anchors.length - 1) / 255f;
            int a = Math.min((int) pos, anchors.length - 2);
            float t = pos - a;
            map[i] = 0xFF000000 | mix(anchors[a], anchors[a + 1], t, 16) | mix(anchors[a], anchors[a + 1], t, 8) | mix(anchors[a], anchors[a + 1], t, 0);
        }
        return map;
    }

    private static int mix(int c0, int c1, float t, int shift) {
        int v0 = (c0 >> shift) & 0xFF;
        int v1 = (c1 >> shift) & 0xFF;
        return Math.round(v0 + (v1 - v0) * t) << shift;
    }
}
