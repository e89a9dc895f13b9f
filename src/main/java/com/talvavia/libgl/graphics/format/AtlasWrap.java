/*
 * Names three GLES20 texture wrap modes, each carrying the GL constant that getGLEnum returns.
 */
package com.talvavia.libgl.graphics.format;

import android.opengl.GLES20;

public enum AtlasWrap {
    MirroredRepeat (GLES20.GL_MIRRORED_REPEAT),
    ClampToEdge (GLES20.GL_CLAMP_TO_EDGE),
    Repeat (GLES20.GL_REPEAT);

    final int glEnum;

    AtlasWrap (int glEnum) {
        this.glEnum = glEnum;
    }

    public int getGLEnum(){
        return glEnum;
    }
}
