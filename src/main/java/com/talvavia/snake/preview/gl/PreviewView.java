/*
 * Transparent GL texture view that draws a skin, kill-effect or team-suit preview through a
 * PreviewRender chosen by renderType. The preview setters run their changes on the GL thread
 * through queueEvent. The skin and team-suit setters first wait on the UI thread, for 0 or 1000 ms
 * depending on whether resources report as loaded. The view listens to application-wide activity
 * callbacks so drawing can be skipped while its own activity is paused, and it re-registers on
 * every attach. It starts in render mode 0; setContinuousRender switches to mode 1, and
 * pauseContinuousRender blanks the view and returns to mode 0.
 */
package com.talvavia.snake.preview.gl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.opengl.GLES20;
import android.os.Bundle;
import android.util.AttributeSet;

import com.talvavia.libgl.glbase.GlViewPort;
import com.talvavia.libgl.glbase.MatrixState;
import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.game.glbase.WGLRender;
import com.talvavia.snake.game.source.config.GameSkinManager;
import com.talvavia.snake.game.source.config.GameTeamSuitManager;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.widget.gl.GL20TextureView;
import com.talvavia.snake.lib.widget.gl.GLTextureView;
import com.talvavia.snake.preview.gl.killeffect.KillEffectBuilder;
import com.talvavia.snake.preview.gl.skin.SkinBuilder;
import com.talvavia.snake.preview.gl.teamsuit.TeamSuitBuilder;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 预览界面的 GL 视图
 */
public class PreviewView extends GL20TextureView implements Application.ActivityLifecycleCallbacks {

    private PreviewRender previewRender;
    /**
     * 0 matches none of PreviewRender's types, so nothing is drawn until a preview setter runs.
     */
    private int renderType = 0;
    /**
     * While true, each frame is cleared and nothing else is drawn. It is set and cleared only
     * inside queued GL-thread events.
     */
    private boolean stopRender = false;
    /**
     * Atomic because the lifecycle callbacks write it on the main thread while onRenderFrame reads
     * it on the GL thread.
     */
    private AtomicBoolean activityVisible = new AtomicBoolean(true);
    private Activity belongActivity = null;
    /**
     * While true (the default), activity visibility is ignored. Only after setPauseDraw(false)
     * does a paused activity stop drawing.
     */
    private boolean pauseDraw = true;

    private WGLRender glRender = new WGLRender() {

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig eglConfig) {
            super.onSurfaceCreated(gl, eglConfig);

            // A fully transparent clear colour, together with blending, lets whatever sits behind
            // the view show through undrawn areas.
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);

            GLES20.glDisable(GLES20.GL_DEPTH_TEST);     // 关闭深度测试
            GLES20.glDisable(GLES20.GL_DITHER);         // 关闭抗抖动
            GLES20.glEnable(GLES20.GL_BLEND);           // 打开混合

            // ONE / ONE_MINUS_SRC_ALPHA is the premultiplied-alpha blend, so drawn colours are
            // expected to carry alpha already multiplied in.
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);


        }

        @Override
        public void onSurfaceChanged(GL10 gl, int w, int h) {
            super.onSurfaceChanged(gl, w, h);
            GlViewPort viewPort = glEngine().getViewPort();
            MatrixState matrixState = glEngine().getMatrixState();

            // 调用此方法计算产生正交投影矩阵
            matrixState.setProjectOrtho(-viewPort.getGlRateW(), viewPort.getGlRateW(), -viewPort.getGlRateH(), viewPort.getGlRateH(), 1, 100);
            // 调用此方法产生摄像机9参数位置矩阵
            matrixState.setCamera(0, 0, 20, 0, 0, 0, 0, 1.0f, 0);
        }

        @Override
        public void onRenderFrame(GL10 gl) {
            super.onRenderFrame(gl);
            // The clear runs before the stop checks, so a frame requested while stopped leaves an
            // empty, transparent surface.
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

            if (stopRender) {
                return;
            }

            if (previewRender == null) {
                return;
            }

            // Example: after setPauseDraw(false) with the activity paused, both operands are false
            // and the frame stays cleared.
            if (pauseDraw || activityVisible.get()) {
                previewRender.draw(glEngine(), renderType);
            }
        }
    };

    public PreviewView(Context context) {
        super(context);
        init();
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Called only from queued events, so the PreviewRender is created on the GL thread.
     */
    private void checkRender() {
        if (previewRender == null) {
            previewRender = new PreviewRender();
        }
    }

    private void init() {
        setEGLContextClientVersion(2);
        setDebugFlags(3);
        init(2, true, 16, 0);
        // Every renderer callback forwards to glRender, which holds the GL setup and the per-frame
        // logic.
        setRenderer(new GLTextureView.Renderer() {

            @Override
            public void onDrawFrame(GL10 gl) {
                glRender.onDrawFrame(gl);
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                glRender.onSurfaceChanged(gl, width, height);

            }

            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                glRender.onSurfaceCreated(gl, config);
            }
        });


        // 保持每次只渲染一次避免一直渲染耗电
        setRenderMode(0);

        // Preview view 不参与游戏渲染控制, 简单监听 ActivityVisible  避免后台 painting
        SkApplication.getInstance().registerActivityLifecycleCallbacks(this);
        // belongActivity 持有 Activity 引用, 在 onDetachedFromWindow 中置空
        belongActivity = ContextUtil.scanActivity(getContext());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Identity check, so callbacks from other activities are ignored. When belongActivity is
        // null, after detach or when no activity is found, visibility never changes.
        if (activity == belongActivity) {
            activityVisible.set(true);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity == belongActivity) {
            activityVisible.set(false);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before adding keeps a single registration, since init already registered once
        // before the first attach.
        SkApplication.getInstance().unregisterActivityLifecycleCallbacks(this);
        SkApplication.getInstance().registerActivityLifecycleCallbacks(this);
        belongActivity = ContextUtil.scanActivity(getContext());
        // Assumes visible again, because pause and resume events are not tracked while the view is
        // detached.
        activityVisible.set(true);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        SkApplication.getInstance().unregisterActivityLifecycleCallbacks(this);
        // Unregistering and clearing the reference stops callbacks from reaching a detached view.
        belongActivity = null;
    }

    public boolean isStopRender() {
        return stopRender;
    }

    /**
     * Switches type and builder in one GL-thread event with no delay, unlike the skin and
     * team-suit setters.
     */
    public void setPreviewKillEffect(final KillEffectBuilder builder) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                renderType = PreviewRender.RENDER_TYPE_KILL_EFFECT;
                checkRender();
                previewRender.setKillEffectBuilder(builder);
            }
        });
    }

    public void setPreviewSnake(final SkinBuilder builder) {
        boolean isNeedDelay = false;
        // isNeedDelay becomes true when any skin id reports loaded, and true means a 0 ms wait.
        // Example: ids [5, 7] with only 7 loaded gives 0 ms; none loaded gives 1000 ms.
        for (Integer integer : builder.getSkinIds()) {
            if (GameSkinManager.checkSkinIsLoad(integer)) {
                isNeedDelay = true;
            }
        }
        // 已有皮肤加载完成时立即设置, 否则延迟 1 秒
        postDelayed(() -> {
            // The type change and builder swap share one GL event, so a frame never sees the new
            // type before its builder is set.
            queueEvent(() -> {
                renderType = PreviewRender.RENDER_TYPE_SKIN;
                checkRender();
                previewRender.setSnakeBuilder(builder);
            });
        }, isNeedDelay ? 0 : 1000);
    }

    public void setPreviewTeamSuit(final TeamSuitBuilder builder) {
        // Same rule for a single suit id: loaded means 0 ms, otherwise 1000 ms.
        boolean isNeedDelay = GameTeamSuitManager.checkSuitIsLoad(builder.getSuitId());
        postDelayed(() -> {
            queueEvent(() -> {
                renderType = PreviewRender.RENDER_TYPE_TEAM_SUIT;
                checkRender();
                previewRender.setTeamSuitBuilder(builder);
            });
        }, isNeedDelay ? 0 : 1000);
    }

    /**
     * 暂停渲染
     */
    public void pauseContinuousRender() {
        // Resets the kill effect and sets stopRender before the single requested frame, so that
        // frame only clears the surface.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (previewRender != null) {
                    previewRender.reset();
                }
                stopRender = true;
                setRenderMode(0);
                requestRender(); // 请求渲染一帧
            }
        });
    }

    public void setContinuousRender() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                stopRender = false;
                // Mode 1 redraws repeatedly, unlike the on-demand mode 0 set in init.
                setRenderMode(1);
            }
        });
    }

    public void setPauseDraw(boolean pauseDraw) {
        // Not queued to the GL thread; the render thread picks up the new value on a later frame.
        this.pauseDraw = pauseDraw;
    }
}
