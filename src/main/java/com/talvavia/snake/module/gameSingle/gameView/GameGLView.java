/*
 * Configures the GLSurfaceView that hosts the game for an OpenGL ES 2.0 context with an 8-bit RGBA
 * surface that can be recorded. For users on the ANR whitelist it runs a watchdog while a surface
 * exists. The watchdog monitors the GL thread through this view: exec queues work onto that
 * thread, and getThread exposes the thread itself. A new watchdog starts on each surfaceCreated,
 * replacing any running one, and it is interrupted when the surface is destroyed or the view is
 * detached.
 */
package com.talvavia.snake.module.gameSingle.gameView;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.ViewConfiguration;

import com.talvavia.apm.anr.IThreadHandler;
import com.talvavia.apm.anr.SKANRWatchDog;
import com.talvavia.libgl.glbase.GLView;
import com.talvavia.snake.hook.ReflectUtils;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.login.LoginHelper;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class GameGLView extends GLView implements IThreadHandler {

    /**
     * Scaled touch slop for this device, read once in init.
     */
    int touchSlop;//滑动点偏移量

    /**
     * RGBA 各自8位, OpenGL ES 2.0, 可录制
     */
    private static GLSurfaceView.EGLConfigChooser mDefaultConfigChooser = new GLSurfaceView.EGLConfigChooser() {
        @Override
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
            int[] configSpec = new int[]{
                    EGL10.EGL_RED_SIZE, 8,
                    EGL10.EGL_GREEN_SIZE, 8,
                    EGL10.EGL_BLUE_SIZE, 8,
                    EGL10.EGL_ALPHA_SIZE, 8,
                    12352, 4, // EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT
                    12610, 1, // EGL_RECORDABLE_ANDROID
                    EGL10.EGL_NONE,
            };

            // Asks for a single matching config; a failed call returns null, and if no config
            // matches, configs[0] is never filled and null is returned as well.
            EGLConfig[] configs = new EGLConfig[1];
            int[] numConfig = new int[1];
            if (!egl.eglChooseConfig(display, configSpec, configs, 1, numConfig)) {
                return null;
            } else {
                return configs[0];
            }

        }
    };

    /**
     * Volatile so a write on one thread is visible to reads on other threads.
     */
    private volatile SKANRWatchDog watchDog;
    private Context mContext;

    public GameGLView(Context context) {
        this(context, null);
    }

    public GameGLView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private boolean isANREnabled() {
        // 只针对白名单用户开启ANR监测
        if (ConfigManager.getInstance().getmConfig().userConfig.anrWhiteList.contains(LoginHelper.getUid())) {
            return true;
        } else {
            return false;
        }
    }

    public void init() {
        // Runs from the constructor, so the client version and config chooser are set before a
        // renderer is attached, as GLSurfaceView requires.
        setEGLContextClientVersion(2);
        touchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
        setEGLConfigChooser(mDefaultConfigChooser);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (watchDog != null) {
            watchDog.interrupt();
        }
        watchDog = null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
        if (isANREnabled()) {
            // Interrupts any existing watchdog so that only one runs per surface.
            if (watchDog != null) {
                watchDog.interrupt();
            }
            watchDog = new SKANRWatchDog(3000, this);
            watchDog.start();
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        if (watchDog != null) {
            watchDog.interrupt();
        }
        watchDog = null;
    }

    @Override
    public void exec(Runnable runnable) {
        // Posts the runnable to the GL thread's event queue rather than running it on the caller's
        // thread.
        queueEvent(runnable);
    }

    @Override
    public Thread getThread() {
        //GLSurfaceView mGLThread
        return (Thread) ReflectUtils.getDeclaredField(this, GLSurfaceView.class, "mGLThread");
    }
}
