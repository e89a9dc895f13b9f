package com.talvavia.libgl.graphics.math;

/**
 * A rectangle (x, y, width, height) in pixels, e.g. a frame inside a texture atlas.
 */
public class Region {
    private float x, y, width, height;

    public Region(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
