/*
 * Renders OpenGL ES into a TextureView's SurfaceTexture on a dedicated thread. The view forwards
 * SurfaceTexture callbacks, pause and resume, render requests and queued events to a GLThread.
 * That thread shares its state with callers under one lock and waits on it until it has an event
 * to run or a frame to draw. Client version and config chooser must be set before setRenderer,
 * which starts the thread. Detaching stops the thread, and a later attach starts a new one with
 * the same render mode. The EGL display, context and window surface are created on the first
 * drawable frame; pausing drops only the window surface, while context loss or exit drops both.
 */
package com.talvavia.snake.lib.widget.gl;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * A TextureView that renders with OpenGL ES on its own thread, driven like GLSurfaceView: a
 * Renderer, a render mode (on request or continuous), requestRender and queueEvent. Being a
 * TextureView it can be translucent and take part in view animations.
 */
public class GLTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    private static final String TAG = "GLTextureView";

    /**
     * In WHEN_DIRTY mode a frame is drawn only after requestRender, a surface change or a resume.
     * CONTINUOUSLY draws again after every frame, with a 16 ms pause in between.
     */
    public static final int RENDERMODE_WHEN_DIRTY = 0;
    public static final int RENDERMODE_CONTINUOUSLY = 1;

    public static final int DEBUG_CHECK_GL_ERROR = 1;
    public static final int DEBUG_LOG_GL_CALLS = 2;

    public interface Renderer {
        void onSurfaceCreated(GL10 gl, EGLConfig config);

        void onSurfaceChanged(GL10 gl, int width, int height);

        void onDrawFrame(GL10 gl);
    }

    public interface EGLConfigChooser {
        EGLConfig chooseConfig(EGL10 egl, EGLDisplay display);
    }

    /**
     * Stays null until setRenderer, and checkRenderThreadState uses its presence to reject
     * configuration made too late.
     */
    private GLThread mGLThread;
    private Renderer mRenderer;
    private EGLConfigChooser mEGLConfigChooser;
    /**
     * 0 means no client-version attribute is passed to eglCreateContext. The value also picks the
     * renderable type in ComponentSizeChooser.
     */
    private int mEGLContextClientVersion;
    private int mDebugFlags;
    /**
     * Set on detach, so the next attach knows the old thread has exited and starts a replacement.
     */
    private boolean mDetached;

    public GLTextureView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public GLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setEGLContextClientVersion(int version) {
        checkRenderThreadState();
        mEGLContextClientVersion = version;
    }

    public void setEGLConfigChooser(EGLConfigChooser configChooser) {
        checkRenderThreadState();
        mEGLConfigChooser = configChooser;
    }

    /**
     * A shortcut that builds a ComponentSizeChooser. For example, 8,8,8,8 asks for a config with
     * exact 8-bit red, green, blue and alpha channels.
     */
    public void setEGLConfigChooser(int redSize, int greenSize, int blueSize, int alphaSize, int depthSize, int stencilSize) {
        setEGLConfigChooser(new ComponentSizeChooser(redSize, greenSize, blueSize, alphaSize, depthSize, stencilSize));
    }

    public void setDebugFlags(int debugFlags) {
        mDebugFlags = debugFlags;
    }

    /**
     * Starts the render thread; call once, before the view is attached.
     */
    public void setRenderer(Renderer renderer) {
        checkRenderThreadState();
        // The default asks for exact 8-bit RGB with no alpha, a depth of at least 16 bits and no
        // stencil.
        if (mEGLConfigChooser == null) {
            mEGLConfigChooser = new ComponentSizeChooser(8, 8, 8, 0, 16, 0);
        }
        mRenderer = renderer;
        mGLThread = new GLThread();
        mGLThread.start();
    }

    /**
     * Ignored before setRenderer, because no thread exists yet to hold the mode.
     */
    public void setRenderMode(int renderMode) {
        if (mGLThread != null) {
            mGLThread.setRenderMode(renderMode);
        }
    }

    public int getRenderMode() {
        // Reports continuous mode before a thread exists, which matches a new thread's initial
        // mode.
        return mGLThread == null ? RENDERMODE_CONTINUOUSLY : mGLThread.getRenderMode();
    }

    public void requestRender() {
        if (mGLThread != null) {
            mGLThread.requestRender();
        }
    }

    /**
     * Runs r on the render thread, before the next frame.
     */
    public void queueEvent(Runnable r) {
        // Calls made before setRenderer, and null runnables, are dropped.
        if (mGLThread != null && r != null) {
            mGLThread.queueEvent(r);
        }
    }

    public void onPause() {
        if (mGLThread != null) {
            mGLThread.onPause();
        }
    }

    public void onResume() {
        if (mGLThread != null) {
            mGLThread.onResume();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a view that was detached after setRenderer needs a new thread; on the first attach
        // the thread started by setRenderer is still running.
        if (mDetached && mRenderer != null) {
            int renderMode = RENDERMODE_CONTINUOUSLY;
            if (mGLThread != null) {
                // The old, already exited thread still answers getRenderMode, so the mode survives
                // a detach and reattach.
                renderMode = mGLThread.getRenderMode();
            }
            mGLThread = new GLThread();
            mGLThread.setRenderMode(renderMode);
            mGLThread.start();
        }
        mDetached = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mGLThread != null) {
            // Blocks until the render thread has released its EGL objects and exited.
            mGLThread.requestExitAndWait();
        }
        mDetached = true;
        super.onDetachedFromWindow();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (mGLThread != null) {
            // Along with the texture and its size, this flags a size change and a render request,
            // so the first frame draws even in WHEN_DIRTY mode.
            mGLThread.surfaceCreated(surface, width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (mGLThread != null) {
            mGLThread.onWindowResize(width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (mGLThread != null) {
            // Waits for the render thread to drop its EGL surface before the texture goes away.
            mGLThread.surfaceDestroyed();
        }
        // Returning true tells TextureView to release the SurfaceTexture itself after this call.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    private void checkRenderThreadState() {
        if (mGLThread != null) {
            throw new IllegalStateException("setRenderer has already been called for this instance.");
        }
    }

    /**
     * Picks the first config with at least depth/stencil sizes and exactly the given color sizes.
     */
    private class ComponentSizeChooser implements EGLConfigChooser {
        /**
         * Scratch buffer for eglGetConfigAttrib; chooseConfig uses it only on the render thread,
         * through createContext.
         */
        private final int[] mValue = new int[1];
        private final int mRedSize, mGreenSize, mBlueSize, mAlphaSize, mDepthSize, mStencilSize;

        ComponentSizeChooser(int redSize, int greenSize, int blueSize, int alphaSize, int depthSize, int stencilSize) {
            mRedSize = redSize;
            mGreenSize = greenSize;
            mBlueSize = blueSize;
            mAlphaSize = alphaSize;
            mDepthSize = depthSize;
            mStencilSize = stencilSize;
        }

        @Override
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
            // Sets minimum sizes for eglChooseConfig. The renderable-type value depends on the
            // client version: 3 or more, exactly 2, or anything else.
            int[] spec = {
                    EGL10.EGL_RED_SIZE, mRedSize,
                    EGL10.EGL_GREEN_SIZE, mGreenSize,
                    EGL10.EGL_BLUE_SIZE, mBlueSize,
                    EGL10.EGL_ALPHA_SIZE, mAlphaSize,
                    EGL10.EGL_DEPTH_SIZE, mDepthSize,
                    EGL10.EGL_STENCIL_SIZE, mStencilSize,
                    EGL10.EGL_RENDERABLE_TYPE, mEGLContextClientVersion >= 3 ? 0x40 : (mEGLContextClientVersion == 2 ? 4 : 1),
                    EGL10.EGL_NONE};
            int[] num = new int[1];
            // The first call passes a null array and only counts the matches. If that call fails
            // or finds none, the exception ends context creation, and run logs it before the
            // thread exits.
            if (!egl.eglChooseConfig(display, spec, null, 0, num) || num[0] <= 0) {
                throw new IllegalArgumentException("No configs match configSpec");
            }
            EGLConfig[] configs = new EGLConfig[num[0]];
            egl.eglChooseConfig(display, spec, configs, num[0], num);
            // eglChooseConfig enforces only minimums, so this pass looks for exact colour sizes.
            // Asking for 5,6,5,0, for example, skips an 8,8,8,8 config that EGL listed earlier.
            for (EGLConfig config : configs) {
                int d = attr(egl, display, config, EGL10.EGL_DEPTH_SIZE);
                int s = attr(egl, display, config, EGL10.EGL_STENCIL_SIZE);
                if (d >= mDepthSize && s >= mStencilSize
                        && attr(egl, display, config, EGL10.EGL_RED_SIZE) == mRedSize
                        && attr(egl, display, config, EGL10.EGL_GREEN_SIZE) == mGreenSize
                        && attr(egl, display, config, EGL10.EGL_BLUE_SIZE) == mBlueSize
                        && attr(egl, display, config, EGL10.EGL_ALPHA_SIZE) == mAlphaSize) {
                    return config;
                }
            }
            // When nothing matches exactly, falls back to the first config EGL returned.
            return configs[0];
        }

        private int attr(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute) {
            // A failed query reads as 0, which fails an exact colour match and any nonzero
            // minimum.
            return egl.eglGetConfigAttrib(display, config, attribute, mValue) ? mValue[0] : 0;
        }
    }

    /**
     * The render thread: owns the EGL context and window surface, runs queued events, and draws
     * when asked (or continuously).
     */
    private class GLThread extends Thread {
        /**
         * Guards the fields from here through mSizeChanged. Callers change them and call
         * notifyAll, and the render thread waits on this lock. The EGL fields that follow are
         * touched only on the render thread.
         */
        private final Object mLock = new Object();
        private final ArrayList<Runnable> mEventQueue = new ArrayList<>();
        private boolean mShouldExit;
        private boolean mExited;
        private boolean mPaused;
        /**
         * Starts true, so the first usable surface draws once even in WHEN_DIRTY mode.
         */
        private boolean mRequestRender = true;
        private int mRenderMode = RENDERMODE_CONTINUOUSLY;
        private SurfaceTexture mSurface;
        private int mWidth;
        private int mHeight;
        /**
         * Stays true until a drawing pass has taken the new size for onSurfaceChanged.
         */
        private boolean mSizeChanged = true;

        private EGL10 mEgl;
        private EGLDisplay mEglDisplay;
        private EGLConfig mEglConfig;
        private EGLContext mEglContext;
        private EGLSurface mEglSurface;
        /**
         * Records whether onSurfaceCreated has run for the current context; it is reset whenever a
         * context is created or destroyed.
         */
        private boolean mSurfaceCreatedNotified;

        GLThread() {
            super("GLTextureView-GLThread");
        }

        @Override
        public void run() {
            try {
                // An InterruptedException ends the thread quietly, and any other failure is
                // logged. In both cases the finally block releases EGL and wakes callers waiting
                // in requestExitAndWait or surfaceDestroyed.
                guardedRun();
            } catch (InterruptedException ignore) {
            } catch (Throwable e) {
                Log.e(TAG, "render thread failed", e);
            } finally {
                destroySurface();
                destroyContext();
                synchronized (mLock) {
                    mExited = true;
                    mLock.notifyAll();
                }
            }
        }

        private void guardedRun() throws InterruptedException {
            while (true) {
                Runnable event = null;
                boolean draw = false;
                SurfaceTexture surface;
                int w, h;
                boolean sizeChanged;
                // Decides under the lock what to do next, but runs the event or frame outside it,
                // so callers are not held up by rendering.
                synchronized (mLock) {
                    while (true) {
                        // Exit takes priority over pending work, so events still in the queue are
                        // dropped.
                        if (mShouldExit) {
                            return;
                        }
                        // Runs one queued event per pass, ahead of any frame.
                        if (!mEventQueue.isEmpty()) {
                            event = mEventQueue.remove(0);
                            break;
                        }
                        // While paused, the window surface is released but the context is kept, so
                        // resuming only recreates the surface.
                        if (mPaused && mEglSurface != null) {
                            destroySurface();
                        }
                        // A frame needs a live texture with a positive size, plus either a pending
                        // request or continuous mode. In WHEN_DIRTY mode with no request, for
                        // example, the thread just waits.
                        if (!mPaused && mSurface != null && mWidth > 0 && mHeight > 0
                                && (mRequestRender || mRenderMode == RENDERMODE_CONTINUOUSLY)) {
                            mRequestRender = false;
                            draw = true;
                            break;
                        }
                        mLock.wait();
                    }
                    surface = mSurface;
                    w = mWidth;
                    h = mHeight;
                    // This snapshot is taken under the lock. mSizeChanged is cleared only when
                    // this pass draws, so a pass that runs an event leaves it set for the next
                    // frame.
                    sizeChanged = mSizeChanged;
                    if (draw) {
                        mSizeChanged = false;
                    }
                }
                if (event != null) {
                    event.run();
                    continue;
                }
                if (draw && surface != null) {
                    // The context is created lazily on the first frame, and again after a context
                    // loss.
                    if (mEglContext == null) {
                        createContext();
                    }
                    if (mEglSurface == null) {
                        if (!createSurface(surface)) {
                            continue;
                        }
                        // A new surface always gets onSurfaceChanged, even if its size did not
                        // change.
                        sizeChanged = true;
                    }
                    GL10 gl = (GL10) mEglContext.getGL();
                    // onSurfaceCreated runs once per context, before that context's first
                    // onSurfaceChanged and onDrawFrame.
                    if (!mSurfaceCreatedNotified) {
                        mRenderer.onSurfaceCreated(gl, mEglConfig);
                        mSurfaceCreatedNotified = true;
                    }
                    if (sizeChanged) {
                        mRenderer.onSurfaceChanged(gl, w, h);
                    }
                    mRenderer.onDrawFrame(gl);
                    if (!mEgl.eglSwapBuffers(mEglDisplay, mEglSurface)) {
                        int error = mEgl.eglGetError();
                        // A lost context invalidates both objects. They are dropped, and the next
                        // frame recreates them and calls onSurfaceCreated again.
                        if (error == EGL11.EGL_CONTEXT_LOST) {
                            destroySurface();
                            destroyContext();
                        } else {
                            Log.w(TAG, "eglSwapBuffers failed: " + error);
                        }
                    }
                    if (mRenderMode == RENDERMODE_CONTINUOUSLY) {
                        // Without this pause continuous mode would redraw back to back; the sleep
                        // is also a point where an interrupt ends the thread.
                        Thread.sleep(16);
                    }
                }
            }
        }

        private void createContext() {
            // Runs on the render thread. Any failure here throws, which ends the thread through
            // run.
            mEgl = (EGL10) EGLContext.getEGL();
            mEglDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            if (mEglDisplay == EGL10.EGL_NO_DISPLAY) {
                throw new RuntimeException("eglGetDisplay failed");
            }
            if (!mEgl.eglInitialize(mEglDisplay, new int[2])) {
                throw new RuntimeException("eglInitialize failed");
            }
            mEglConfig = mEGLConfigChooser.chooseConfig(mEgl, mEglDisplay);
            // With version 0, no attribute list is passed and EGL creates its default context
            // version.
            int[] attribs = mEGLContextClientVersion != 0
                    ? new int[]{0x3098 /* EGL_CONTEXT_CLIENT_VERSION */, mEGLContextClientVersion, EGL10.EGL_NONE}
                    : null;
            mEglContext = mEgl.eglCreateContext(mEglDisplay, mEglConfig, EGL10.EGL_NO_CONTEXT, attribs);
            if (mEglContext == null || mEglContext == EGL10.EGL_NO_CONTEXT) {
                mEglContext = null;
                throw new RuntimeException("eglCreateContext failed: " + mEgl.eglGetError());
            }
            // A new context needs onSurfaceCreated again on its first frame.
            mSurfaceCreatedNotified = false;
        }

        private boolean createSurface(SurfaceTexture surface) {
            // Binds an EGL window surface to the view's SurfaceTexture.
            mEglSurface = mEgl.eglCreateWindowSurface(mEglDisplay, mEglConfig, surface, null);
            if (mEglSurface == null || mEglSurface == EGL10.EGL_NO_SURFACE) {
                mEglSurface = null;
                Log.w(TAG, "eglCreateWindowSurface failed: " + mEgl.eglGetError());
                // The caller skips this frame. In WHEN_DIRTY mode the request has already been
                // consumed, so nothing retries until the next request; continuous mode retries on
                // the next pass.
                return false;
            }
            if (!mEgl.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext)) {
                Log.w(TAG, "eglMakeCurrent failed: " + mEgl.eglGetError());
                return false;
            }
            return true;
        }

        private void destroySurface() {
            if (mEgl != null && mEglSurface != null) {
                // Unbinds first so the surface is no longer current on this thread when it is
                // destroyed.
                mEgl.eglMakeCurrent(mEglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                mEgl.eglDestroySurface(mEglDisplay, mEglSurface);
                mEglSurface = null;
            }
        }

        private void destroyContext() {
            if (mEgl != null && mEglContext != null) {
                mEgl.eglDestroyContext(mEglDisplay, mEglContext);
                mEglContext = null;
            }
            if (mEgl != null && mEglDisplay != null) {
                // Because the display is terminated, the next createContext starts EGL from
                // scratch, including eglInitialize.
                mEgl.eglTerminate(mEglDisplay);
                mEglDisplay = null;
            }
            mSurfaceCreatedNotified = false;
        }

        void setRenderMode(int renderMode) {
            synchronized (mLock) {
                mRenderMode = renderMode;
                mLock.notifyAll();
            }
        }

        int getRenderMode() {
            synchronized (mLock) {
                return mRenderMode;
            }
        }

        void requestRender() {
            synchronized (mLock) {
                mRequestRender = true;
                mLock.notifyAll();
            }
        }

        void queueEvent(Runnable r) {
            synchronized (mLock) {
                mEventQueue.add(r);
                mLock.notifyAll();
            }
        }

        void surfaceCreated(SurfaceTexture surface, int width, int height) {
            synchronized (mLock) {
                mSurface = surface;
                mWidth = width;
                mHeight = height;
                mSizeChanged = true;
                mRequestRender = true;
                mLock.notifyAll();
            }
        }

        void onWindowResize(int width, int height) {
            synchronized (mLock) {
                mWidth = width;
                mHeight = height;
                mSizeChanged = true;
                mRequestRender = true;
                mLock.notifyAll();
            }
        }

        /**
         * Drops the EGL surface on the render thread before the texture goes away.
         */
        void surfaceDestroyed() {
            // A one-element array lets the lambda set a flag that the waiting caller can see.
            final boolean[] done = new boolean[1];
            synchronized (mLock) {
                // Clearing the texture first stops new frames from being planned on it.
                mSurface = null;
                // Queued like any other event, and events run before frames, so the render thread
                // destroys the surface before it draws again.
                mEventQueue.add(() -> {
                    destroySurface();
                    synchronized (mLock) {
                        done[0] = true;
                        mLock.notifyAll();
                    }
                });
                mLock.notifyAll();
                // Waits in 200 ms slices until the event has run or the thread is gone. It does
                // not wait when the caller is the render thread itself, which could never see its
                // own event run.
                while (!done[0] && !mExited && isAlive() && Thread.currentThread() != this) {
                    try {
                        mLock.wait(200);
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag and stops waiting without confirmation.
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }
        }

        void onPause() {
            synchronized (mLock) {
                mPaused = true;
                mLock.notifyAll();
            }
        }

        void onResume() {
            synchronized (mLock) {
                mPaused = false;
                // Resuming also asks for a frame, so the surface is recreated and redrawn even in
                // WHEN_DIRTY mode.
                mRequestRender = true;
                mLock.notifyAll();
            }
        }

        void requestExitAndWait() {
            synchronized (mLock) {
                mShouldExit = true;
                mLock.notifyAll();
                // Skipping the wait on the render thread avoids a thread waiting for its own exit.
                while (!mExited && isAlive() && Thread.currentThread() != this) {
                    try {
                        mLock.wait(200);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }
        }
    }
}
