package com.talvavia.libgl.graphics.format;

import android.opengl.GLES20;

/**
 * Texture filters, each carrying its GLES20 constant.
 */
public enum AtlasFilter {
    Nearest (GLES20.GL_NEAREST),
    Linear (GLES20.GL_LINEAR);

    final int glEnum;

    AtlasFilter (int glEnum) {
        this.glEnum = glEnum;
    }

    public int getGLEnum(){
        return glEnum;
    }
}
