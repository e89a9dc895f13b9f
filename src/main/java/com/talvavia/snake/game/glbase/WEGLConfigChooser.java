/*
 * Builds GLSurfaceView config choosers that ask EGL for one config with 8-bit red, green, blue and
 * alpha channels that OpenGL ES 2.0 can render to, with an optional 16-bit depth buffer.
 */
package com.talvavia.snake.game.glbase;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/*
 * EGL config choosers for the game surfaces: RGBA 8888, OpenGL ES 2.0.
 */
public class WEGLConfigChooser {

    /**
     * RGBA 各自8位, OpenGL ES 2.0; withDepthBuffer asks for a 16 bit depth buffer.
     */
    public static GLSurfaceView.EGLConfigChooser SimpleEGLConfigChooser(final boolean withDepthBuffer) {
        return new GLSurfaceView.EGLConfigChooser() {
            @Override
            public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
                // The attribute list holds key, value pairs ended by EGL_NONE. Sizes are minimums,
                // so a depth size of 0 accepts configs with or without depth.
                int[] configSpec = new int[]{
                        EGL10.EGL_RED_SIZE, 8,
                        EGL10.EGL_GREEN_SIZE, 8,
                        EGL10.EGL_BLUE_SIZE, 8,
                        EGL10.EGL_ALPHA_SIZE, 8,
                        EGL10.EGL_DEPTH_SIZE, withDepthBuffer ? 16 : 0,
                        12352, 4, // EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT
                        EGL10.EGL_NONE,
                };
                // Only one config is asked for, and EGL places its best match first.
                EGLConfig[] configs = new EGLConfig[1];
                int[] numConfig = new int[1];
                // Returns null when the call fails or when no config matches.
                if (!egl.eglChooseConfig(display, configSpec, configs, 1, numConfig) || numConfig[0] <= 0) {
                    return null;
                }
                return configs[0];
            }
        };
    }
}
