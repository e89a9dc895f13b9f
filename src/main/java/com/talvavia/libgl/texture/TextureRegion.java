/*
 * Maps a pixel rectangle of a GLTexture to normalised texture coordinates by dividing by the
 * texture's size. The rectangle's absolute size is kept alongside. With no texture, or a
 * zero-sized one, the coordinates fall back to the full 0..1 range.
 */
package com.talvavia.libgl.texture;

/**
 * A rectangle of a GLTexture in pixels, with its normalised texture coordinates (u, v) to (u2, v2).
 */
public class TextureRegion {
    private GLTexture glTexture;
    private float u, v, u2 = 1, v2 = 1;
    private float regionWidth, regionHeight;

    public TextureRegion() {
    }

    public TextureRegion(GLTexture texture) {
        setRegion(texture);
    }

    /**
     * The whole texture.
     */
    public void setRegion(GLTexture texture) {
        this.glTexture = texture;
        // With a null texture, only the reference is cleared; the earlier coordinates and region
        // size stay as they were.
        if (texture == null) {
            return;
        }
        setRegion(texture, 0, 0, texture.getWidth(), texture.getHeight());
    }

    public void setRegion(GLTexture texture, float x, float y, float width, float height) {
        this.glTexture = texture;
        this.regionWidth = Math.abs(width);
        this.regionHeight = Math.abs(height);
        float texW = texture == null ? 0 : texture.getWidth();
        float texH = texture == null ? 0 : texture.getHeight();
        if (texW <= 0 || texH <= 0) {
            u = v = 0;
            u2 = v2 = 1;
            return;
        }
        // For example, on a 256 x 128 texture the rect (64, 32, 32, 16) gives u = 0.25, v = 0.25,
        // u2 = 0.375 and v2 = 0.375. A negative width or height puts u2 or v2 below u or v.
        u = x / texW;
        v = y / texH;
        u2 = (x + width) / texW;
        v2 = (y + height) / texH;
    }

    public GLTexture getGlTexture() {
        return glTexture;
    }

    public int getTextureId() {
        return glTexture == null ? 0 : glTexture.getTextureId();
    }

    public float getU() {
        return u;
    }

    public float getV() {
        return v;
    }

    public float getU2() {
        return u2;
    }

    public float getV2() {
        return v2;
    }

    public float getRegionWidth() {
        return regionWidth;
    }

    public float getRegionHeight() {
        return regionHeight;
    }
}
