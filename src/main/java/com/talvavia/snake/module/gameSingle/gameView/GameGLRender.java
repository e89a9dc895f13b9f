/*
 * Wraps the base WGLRender so each GL callback is forwarded to two handlers: a required logic
 * handler and an optional extra handler that can be set at any time. On surface creation it resets
 * state, sets the theme clear color and configures blending before it notifies them. Each frame,
 * the extra handler's before-hook runs, then the logic handler, then the after-hook. Errors inside
 * a frame are reported and swallowed rather than rethrown.
 */
package com.talvavia.snake.module.gameSingle.gameView;

import android.graphics.Color;
import android.opengl.GLES20;

import com.talvavia.apm.APMConfigure;
import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.snake.game.glbase.WGLRender;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.module.gameSingle.gameController.gameFlowLogic.gameHandle.impl.IRenderLifecycleDetailHandle;
import com.talvavia.snake.module.gameSingle.gameController.gameFlowLogic.gameHandle.impl.IRenderLifecycleHandle;
import com.talvavia.snake.module.gameSingle.theme.EndlessThemeLoader;
import com.talvavia.snake.module.gameSingle.theme.EndlessThemes;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameGLRender extends WGLRender {

    private final IRenderLifecycleHandle renderLifecycleHandle;
    /**
     * Optional and replaceable through setExtraLifecycleHandle, so every use is null-checked.
     */
    private IRenderLifecycleDetailHandle extraLifecycleHandle;


    public GameGLRender(GLEngine glEngine, IRenderLifecycleHandle renderLifecycleHandle) {
        this.glEngine = glEngine;
        this.renderLifecycleHandle = renderLifecycleHandle;
    }

    @Override
    public void onRenderFrame(GL10 gl) {
        //每帧必须的清屏
        super.onRenderFrame(gl);

        // Any Throwable from a handler is logged to APM and printed, so it does not propagate out
        // of the frame callback.
        try {
            if (extraLifecycleHandle != null) {
                extraLifecycleHandle.onDrawFrameBefore(gl);
            }
            //逻辑控制层
            if (renderLifecycleHandle != null) {
                // The second argument is always false from this caller.
                renderLifecycleHandle.onDrawFrame(gl, false);
            }
            //后期draw事件
            if (extraLifecycleHandle != null) {
                extraLifecycleHandle.onDrawFrameAfter(gl);
            }
        } catch (Throwable e) {
            APMConfigure.logException(e);
            e.printStackTrace();
        }

    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        super.onSurfaceChanged(gl, width, height);
        // The extra handler hears about size changes before the logic handler.
        if (extraLifecycleHandle != null) {
            extraLifecycleHandle.onSurfaceChanged(gl, width, height);
        }
        //逻辑控制层
        if (renderLifecycleHandle != null) {
            renderLifecycleHandle.onSurfaceChanged(gl, width, height);
        }
        LogUtils.i("999", "----->SnakeSurfaceView onSurfaceChanged");
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Calls the base release() first, before any new GL state is set up for the new surface.
        release();
        int color = EndlessThemeLoader.loadMapColor(EndlessThemes.mCurrentTheme);
        // 设置主题背景色
        GLES20.glClearColor(Color.red(color) / 255.0f, Color.green(color) / 255.0f, Color.blue(color) / 255.0f, 1.0f);

        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glDisable(GLES20.GL_DITHER);
        // 启用混色
        GLES20.glEnable(GLES20.GL_BLEND);
        // 设置混色因子
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        if (extraLifecycleHandle != null) {
            extraLifecycleHandle.onSurfaceCreated(gl, config);
        }
        //逻辑管理层
        if (renderLifecycleHandle != null) {
            renderLifecycleHandle.onSurfaceCreated(gl, config);
        }
        LogUtils.i("999", "----->SnakeSurfaceView onSurfaceCreated");
    }

    public IRenderLifecycleHandle getRenderLifecycleHandle() {
        return renderLifecycleHandle;
    }

    public void setExtraLifecycleHandle(IRenderLifecycleDetailHandle extraLifecycleHandle) {
        this.extraLifecycleHandle = extraLifecycleHandle;
    }
}
