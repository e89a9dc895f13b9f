/*
 * Hosts an OpenGL ES 2 surface that redraws continuously and hands scene drawing to a
 * GuidanceRender, which exists only after setGameStatusCallback is called. Touch actions arrive
 * through doTouchEvent: drags become a target angle for that render and a joystick position for
 * the RouletteView, while press and release toggle its direction-change state. Every entry point
 * checks guidanceRender for null, so calls made before the callback is set do nothing. The
 * surfaceThread helper lets the render post work to the GL thread or the main thread.
 */
package com.talvavia.snake.module.game.guidance;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.talvavia.libgl.glbase.GLView;
import com.talvavia.libgl.glbase.MatrixState;
import com.talvavia.snake.game.glbase.WGLRender;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.module.game.IGameStatusCallback;
import com.talvavia.snake.module.game.RouletteView;
import com.talvavia.snake.module.game.snake.GameConfig;
import com.talvavia.snake.module.game.util.CoordUtil;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import static android.opengl.GLES20.*;

public class GuidanceGlSurfaceView extends GLView {
    Context context;
    GuidanceSurfaceRender render;
    GuidanceRender guidanceRender;
    RouletteView rouletteView;

    public GuidanceGlSurfaceView(Context context) {
        super(context);
        init();
    }

    private void init() {
        context = getContext();
        setEGLContextClientVersion(2);
        render = new GuidanceSurfaceRender();
        setRenderer(render);
        setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        // Writes a static shared through GameConfig, so each construction of this view resets the
        // camera factor for any other code that reads it.
        GameConfig.factor = GameConfig.camera_max_factor;
    }

    public GuidanceGlSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setGameStatusCallback(IGameStatusCallback gameStatus) {
        // surfaceThread is a field initializer, so it is already set when this runs. initRender is
        // only called from onSurfaceChanged, so this should happen before the surface is sized.
        this.guidanceRender = new GuidanceRender(context, gameStatus, surfaceThread);
    }

    public GuidanceRender getGuidanceRender() {
        return guidanceRender;
    }

    class GuidanceSurfaceRender extends WGLRender {
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            super.onSurfaceCreated(gl, config);
            glClearColor(0.45f, 0.11f, 0.11f, 0.0f);
            glDisable(GL_DEPTH_TEST);
            glDisable(GL_DITHER);
            glEnable(GL_BLEND);
            // Source colour is added unscaled and the destination is scaled by one minus source
            // alpha, which suits colours already multiplied by their alpha.
            glBlendFunc(GL_ONE, GL_ONE_MINUS_SRC_ALPHA);
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            super.onSurfaceChanged(gl, width, height);
            MatrixState mState = glEngine().getMatrixState();
            // The view volume is symmetric about the origin. The camera sits at z 20 looking at
            // the origin, which puts the z 0 plane at distance 20, inside the 1 to 100 depth
            // range.
            mState.setProjectOrtho(-CoordUtil.camera_left, CoordUtil.camera_left,
                    -CoordUtil.camera_top, CoordUtil.camera_top, 1.0f, 100.0f);
            mState.setCamera(0f, 0f, 20.0f, 0f, 0f, 0f, 0f, 1.0f, 0f);
            if(guidanceRender == null)
                return;
            guidanceRender.initRender();
        }

        @Override
        public void onRenderFrame(GL10 gl) {
            super.onRenderFrame(gl);
            glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);
            if(guidanceRender == null)
                return;
            guidanceRender.onDraw(glEngine());
        }

    }


    public void setRouletteView(RouletteView rouletteView) {
        this.rouletteView = rouletteView;
    }


    /**
     * Expects the MotionEvent action and touch coordinates. Release and cancel clear the press and
     * reset the roulette to zero length at its centre.
     */
    public void doTouchEvent(int action, int x, int y) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if(guidanceRender != null) {
                    guidanceRender.onPressChangeDir(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                if(guidanceRender != null) {
                    guidanceRender.onPressChangeDir(false);
                }

                if(rouletteView != null) {
                    rouletteView.refresh(0, 0, true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (rouletteView == null)
                    return;
                // Flips y so that it grows upward. For example, with a screen height of 1920, a
                // touch at y 400 becomes 1520.
                y = ScreenUtil.getScreenHeight() - y;
                float dx = x - rouletteView.getCenterX();
                float dy = y - rouletteView.getCenterY();
                float len = (float) Math.sqrt(dx * dx + dy * dy);
                float angle = CoordUtil.getVectorRadians(dx, dy, 1f, 0f);
                // 区分左右方向
                if (dy < 0) {
                    angle = (float) (Math.PI * 2 - angle);
                }

                if(guidanceRender != null) {
                    guidanceRender.setTargetDirection(angle);
                }

                rouletteView.refresh(len, angle, false);

                // Each move reasserts the press, so dragging still counts as pressed even if
                // ACTION_DOWN was never passed in.
                if(guidanceRender != null) {
                    guidanceRender.onPressChangeDir(true);
                }

                break;
        }
    }

    public void speedDown() {
        if (guidanceRender == null)
            return;
        guidanceRender.speedDown();
    }

    /**
     * 加速
     */
    public void speedUp() {
        if (guidanceRender == null)
            return;
        guidanceRender.speedUp();
    }


    ISurfaceThread surfaceThread = new ISurfaceThread() {
        @Override
        public void postGL(Runnable run) {
            queueEvent(run);
        }

        @Override
        public void postUI(Runnable run) {
            MainHandlerUtil.post(run);
        }

        @Override
        public void postGL(Runnable run, long delay) {
            // The delay runs on the main handler, and only afterwards is the runnable queued onto
            // the GL thread, so it runs at least delay milliseconds later.
            MainHandlerUtil.postDelay(() -> queueEvent(run), delay);
        }

        @Override
        public void postUI(Runnable run, long delay) {
            MainHandlerUtil.postDelay(run, delay);
        }
    };
}
