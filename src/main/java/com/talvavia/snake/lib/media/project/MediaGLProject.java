/*
 * Video projection that records the app's own GL output. createDisplay only keeps the encoder and
 * its input surface, and getWindowSurface lazily wraps that surface in an EGL window surface built
 * from the config given at construction. isRunning reports whether the encoder's muxer is
 * recording, and release frees the window surface so a later getWindowSurface builds a new one.
 */
package com.talvavia.snake.lib.media.project;

import android.view.Surface;

import com.talvavia.snake.lib.media.project.gles.WindowSurface;
import com.talvavia.snake.lib.media.recorder.IMediaVideoProject;
import com.talvavia.snake.lib.media.recorder.MediaEncoder;

import javax.microedition.khronos.egl.EGLConfig;

public class MediaGLProject implements IMediaVideoProject {
    private volatile WindowSurface mInputSurface;
    private volatile MediaEncoder mediaEncoder;
    private volatile Surface mSurface;
    private volatile EGLConfig mEglConfig;

    public MediaGLProject(EGLConfig config) {
        mEglConfig = config;
    }

    @Override
    public void createDisplay(MediaEncoder encoder, int width, int height, int dpi, Surface surface) {
        this.mediaEncoder = encoder;
        this.mSurface = surface;
    }

    public WindowSurface getWindowSurface() {
        // Returns null until createDisplay has supplied a surface.
        if (mInputSurface == null && mSurface != null) {
            mInputSurface = new WindowSurface(mEglConfig, mSurface);
        }
        return mInputSurface;
    }

    @Override
    public void release() {
        if (mInputSurface != null) {
            mInputSurface.releaseEncoderSurface();
            mInputSurface = null;
        }
    }

    protected boolean isRunning() {
        return mediaEncoder != null && mediaEncoder.mMuxer.isRecording();
    }
}
