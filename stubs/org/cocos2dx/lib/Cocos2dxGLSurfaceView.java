/* Stand-in for the Cocos2d-x engine runtime (org.cocos2dx.lib), which is not available: no game engine runs; only the members the app calls. */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/** The engine's GL view; here it only clears each frame, as there is no engine to draw. */
public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    private boolean rendererSet;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        setEGLContextClientVersion(2);
    }

    @Override
    protected void onAttachedToWindow() {
        if (!rendererSet) {
            rendererSet = true;
            setRenderer(new Renderer() {
                @Override
                public void onSurfaceCreated(GL10 gl, EGLConfig config) { }

                @Override
                public void onSurfaceChanged(GL10 gl, int width, int height) {
                    GLES20.glViewport(0, 0, width, height);
                }

                @Override
                public void onDrawFrame(GL10 gl) {
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                }
            });
            setRenderMode(RENDERMODE_WHEN_DIRTY);
        }
        super.onAttachedToWindow();
    }
}
