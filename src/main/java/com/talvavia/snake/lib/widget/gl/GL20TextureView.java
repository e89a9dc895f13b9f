package com.talvavia.snake.lib.widget.gl;

import android.content.Context;
import android.util.AttributeSet;

/**
 * GLTextureView set up for OpenGL ES 2+ through init: an RGBA8888 translucent surface (or an
 * opaque RGB565 one) with the given depth and stencil sizes.
 */
public class GL20TextureView extends GLTextureView {

    public GL20TextureView(Context context) {
        super(context);
    }

    public GL20TextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Call before setRenderer.
     */
    protected void init(int glVersion, boolean translucent, int depth, int stencil) {
        setEGLContextClientVersion(glVersion);
        if (translucent) {
            setOpaque(false);
            setEGLConfigChooser(8, 8, 8, 8, depth, stencil);
        } else {
            setEGLConfigChooser(5, 6, 5, 0, depth, stencil);
        }
    }

}
