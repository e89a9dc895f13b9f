/*
 * Turns a Bitmap into a GL texture. initTexture generates a name, sets the filters and wrap modes,
 * uploads the bitmap as level 0 and unbinds. initGlTexture wraps that name with the bitmap's size.
 * A null or recycled bitmap gives id 0 from initTexture, and the shared empty texture from
 * initGlTexture.
 */
package com.talvavia.libgl.utils;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.talvavia.libgl.graphics.format.AtlasFilter;
import com.talvavia.libgl.graphics.format.AtlasFormat;
import com.talvavia.libgl.graphics.format.AtlasWrap;
import com.talvavia.libgl.texture.GLTexture;

/**
 * Uploads bitmaps into GL textures. Must run on the GL thread. Defaults: linear filters and
 * clamp-to-edge wrapping.
 */
public class TextureUtils {

    /**
     * One shared instance with id 0 and size 0 stands for no texture; deleteTexture ignores its
     * id.
     */
    private static final GLTexture EMPTY_TEXTURE = new GLTexture(0, 0, 0);

    public static GLTexture getEmptyTexture() {
        return EMPTY_TEXTURE;
    }

    public static int initTexture(Bitmap bitmap) {
        return initTexture(bitmap, AtlasFormat.NONE, AtlasFilter.Linear, AtlasFilter.Linear, AtlasWrap.ClampToEdge, AtlasWrap.ClampToEdge);
    }

    public static int initTexture(Bitmap bitmap, AtlasFormat format, AtlasFilter minFilter, AtlasFilter magFilter, AtlasWrap wrapS, AtlasWrap wrapT) {
        if (bitmap == null || bitmap.isRecycled()) {
            return 0;
        }
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        int textureId = textures[0];
        if (textureId == 0) {
            return 0;
        }
        // Texture parameters apply to whichever texture is bound, so the new name is bound first.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, minFilter.getGLEnum());
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, magFilter.getGLEnum());
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, wrapS.getGLEnum());
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, wrapT.getGLEnum());
        // GLUtils.texImage2D takes the internal format and pixel type from the bitmap itself.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        // Unbinding leaves no texture bound, so later texture calls cannot change this one.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return textureId;
    }

    public static GLTexture initGlTexture(Bitmap bitmap) {
        return initGlTexture(bitmap, AtlasFormat.NONE, AtlasFilter.Linear, AtlasFilter.Linear, AtlasWrap.ClampToEdge, AtlasWrap.ClampToEdge);
    }

    public static GLTexture initGlTexture(Bitmap bitmap, AtlasFormat format, AtlasFilter minFilter, AtlasFilter magFilter, AtlasWrap wrapS, AtlasWrap wrapT) {
        if (bitmap == null || bitmap.isRecycled()) {
            return getEmptyTexture();
        }
        int id = initTexture(bitmap, format, minFilter, magFilter, wrapS, wrapT);
        // The size comes from the bitmap even when initTexture returned 0. A failed upload
        // therefore still reports the bitmap's width and height.
        return new GLTexture(id, bitmap.getWidth(), bitmap.getHeight());
    }

    public static void deleteTexture(int textureId) {
        if (textureId == 0) {
            return;
        }
        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
    }
}
