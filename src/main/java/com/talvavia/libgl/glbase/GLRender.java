/*
 * Runs a GLSurfaceView frame loop around a lazily created GLEngine. Surface creation releases
 * factory resources and replaces the engine. A size change stores the size, sets the viewport and
 * resets the model matrix. Each frame repeats that setup while the engine reports it is not
 * available, then counts the frame for the engine's FPS listener.
 */
package com.talvavia.libgl.glbase;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.libgl.factory.GLEngineFactory;
import com.talvavia.libgl.utils.FpsUtils;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLRender implements GLSurfaceView.Renderer {
    protected GLEngine glEngine;

    /**
     * Last size from onSurfaceChanged, reused by onDrawFrame; both stay 0 until the first size
     * change.
     */
    private int viewWidth, viewHeight;

    private void initViewPort(int viewWidth, int viewHeight) {
        glEngine().viewPort(viewWidth, viewHeight);
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        // Sets the model matrix to identity so drawing after a resize starts with no leftover
        // transform.
        glEngine().getMatrixState().setInitStack();
    }

    public GLEngine glEngine() {
        if (glEngine == null) {
            glEngine = new GLEngine();
        }
        return glEngine;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (!glEngine().isAvailable()) {
            initViewPort(viewWidth, viewHeight);
        }
        FpsUtils.count(glEngine().getFpsListener());
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
        initViewPort(width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        release();
        this.glEngine = new GLEngine();
    }

    public void release() {
        GLEngineFactory.releaseSource();
    }
}
