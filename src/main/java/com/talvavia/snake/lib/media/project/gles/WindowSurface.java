package com.talvavia.snake.lib.media.project.gles;

import android.view.Surface;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Lets the game's GL thread also draw into a video encoder's input Surface. The encoder surface is
 * created in the GL context current on the calling thread (with the game's EGLConfig); while a
 * frame is recorded it is made current, then the on-screen surface is made current again.
 */
public class WindowSurface {

    private final EGLConfig mEglConfig;
    private final Surface mSurface;
    private EGL10 mEgl;
    private EGLDisplay mDisplay;
    private EGLContext mContext;
    private EGLSurface mEncoderSurface;
    private EGLSurface mWindowDrawSurface;
    private EGLSurface mWindowReadSurface;

    public WindowSurface(EGLConfig eglConfig, Surface surface) {
        mEglConfig = eglConfig;
        mSurface = surface;
    }

    /**
     * Remembers the on-screen surfaces and makes the encoder surface current (creating it on
     * first use).
     */
    public void makeEncoderSurfaceCurrent() {
        mEgl = (EGL10) EGLContext.getEGL();
        mDisplay = mEgl.eglGetCurrentDisplay();
        mContext = mEgl.eglGetCurrentContext();
        mWindowDrawSurface = mEgl.eglGetCurrentSurface(EGL10.EGL_DRAW);
        mWindowReadSurface = mEgl.eglGetCurrentSurface(EGL10.EGL_READ);
        if (mEncoderSurface == null) {
            mEncoderSurface = mEgl.eglCreateWindowSurface(mDisplay, mEglConfig, mSurface, new int[]{EGL10.EGL_NONE});
            if (mEncoderSurface == null || mEncoderSurface == EGL10.EGL_NO_SURFACE) {
                mEncoderSurface = null;
                throw new RuntimeException("eglCreateWindowSurface failed: " + mEgl.eglGetError());
            }
        }
        if (!mEgl.eglMakeCurrent(mDisplay, mEncoderSurface, mEncoderSurface, mContext)) {
            throw new RuntimeException("eglMakeCurrent failed: " + mEgl.eglGetError());
        }
    }

    /**
     * Submits the frame drawn into the encoder surface.
     */
    public void swapEncoderSurfaceBuffer() {
        if (mEgl != null && mEncoderSurface != null) {
            mEgl.eglSwapBuffers(mDisplay, mEncoderSurface);
        }
    }

    /**
     * Makes the on-screen surfaces current again.
     */
    public void makeWindowSurfaceCurrent() {
        if (mEgl != null && mWindowDrawSurface != null) {
            mEgl.eglMakeCurrent(mDisplay, mWindowDrawSurface, mWindowReadSurface, mContext);
        }
    }

    public void releaseEncoderSurface() {
        if (mEgl != null && mEncoderSurface != null) {
            mEgl.eglDestroySurface(mDisplay, mEncoderSurface);
            mEncoderSurface = null;
        }
    }
}
