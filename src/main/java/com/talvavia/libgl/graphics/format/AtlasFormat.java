package com.talvavia.libgl.graphics.format;

/**
 * Pixel format for an upload. NONE keeps the bitmap's own format.
 */
public enum AtlasFormat {
    NONE
}
