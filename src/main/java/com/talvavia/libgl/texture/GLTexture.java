package com.talvavia.libgl.texture;

/**
 * A GL texture name with the pixel size of the image uploaded into it. Id 0 means no texture;
 * a texture becomes invalid once its GL name has been released.
 */
public class GLTexture {
    private int textureId;
    private float width;
    private float height;
    private boolean invalid;

    public GLTexture(int textureId, float width, float height) {
        this.textureId = textureId;
        this.width = width;
        this.height = height;
    }

    public int getTextureId() {
        return textureId;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public boolean isInvalid() {
        return invalid;
    }

    public void setInvalid(boolean invalid) {
        this.invalid = invalid;
    }
}
