package com.talvavia.libgl.glbase;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * Base surface view of the game screens; subclasses pick the EGL config and set a GLRender. Tasks go to the GL
 * thread through queueEvent and to the UI thread through the view's handler.
 */
public class GLView extends GLSurfaceView implements IGLThread {

    public GLView(Context context) {
        super(context);
    }

    public GLView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void postGL(Runnable task) {
        queueEvent(task);
    }

    @Override
    public void postUI(Runnable task) {
        post(task);
    }

    @Override
    public void postDelayGL(Runnable task, long delayMillis) {
        postDelayed(() -> queueEvent(task), delayMillis);
    }

    @Override
    public void postDelayUI(Runnable task, long delayMillis) {
        postDelayed(task, delayMillis);
    }
}
