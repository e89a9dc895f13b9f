/*
 * Draws one preview into a transparent GL texture view: a snake skin, a kill effect or a team
 * suit, chosen by renderType and drawn by a PreviewRender that is created lazily. The setters
 * queue their state changes onto the GL thread with queueEvent, because the frame callback reads
 * that state there. The skin and team-suit setters first wait on the main thread, for 1000 ms if
 * nothing is reported loaded yet. Each frame is cleared and then drawn only if rendering is not
 * stopped, a render exists, and the visibility rule passes. Visibility comes from application
 * lifecycle callbacks that match the activity hosting this view.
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
import com.talvavia.snake.lib.widget.gl.GLTextureView;
import com.talvavia.snake.preview.gl.killeffect.KillEffectBuilder;
import com.talvavia.snake.preview.gl.skin.SkinBuilder;
import com.talvavia.snake.preview.gl.teamsuit.TeamSuitBuilder;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * use Texture mode to render normal view
 */
public class TexturePreviewView extends BaseTexturePreview implements Application.ActivityLifecycleCallbacks {

    /**
     * Null until the first preview setter runs checkRender on the GL thread. Frames skip drawing
     * while it is null.
     */
    private PreviewRender previewRender;
    /**
     * Passed to PreviewRender.draw. It stays 0 until a setter sets 1 (snake), 2 (kill effect) or 3
     * (team suit).
     */
    private int renderType = 0;
    /**
     * Written only inside queued GL-thread events. While true, each frame is cleared but nothing
     * is drawn.
     */
    private boolean stopRender = false;

    /**
     * Atomic because lifecycle callbacks write it on the main thread while the GL thread reads it
     * every frame.
     */
    private AtomicBoolean activityVisible = new AtomicBoolean(true);
    private Activity belongActivity = null;

    /**
     * With the default true, drawing continues while the owning activity is paused. With false, a
     * paused activity suppresses drawing.
     */
    private boolean pauseDraw = true;

    private WGLRender glRender = new WGLRender() {
        @Override
        public void onRenderFrame(javax.microedition.khronos.opengles.GL10 gl) {
            super.onRenderFrame(gl);
            // Clearing happens before the early returns, so a stopped or empty preview shows the
            // transparent clear color instead of the last frame.
            GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
            if (stopRender) return;
            if (previewRender == null) return;
            //关闭pauseDraw时，Activity不可见则不绘制
            if (!pauseDraw && !activityVisible.get()) return;

            previewRender.draw(glEngine(), renderType);
        }

        @Override
        public void onSurfaceChanged(javax.microedition.khronos.opengles.GL10 gl, int width, int height) {
            super.onSurfaceChanged(gl, width, height);
            GlViewPort port = glEngine().getViewPort();
            MatrixState matrixState = glEngine().getMatrixState();
            // The orthographic volume spans ±glRateW by ±glRateH with near 1 and far 100. The
            // camera below sits at z=20 looking at the origin, so z=0 content lies 20 units away,
            // inside that range.
            matrixState.setProjectOrtho(-port.getGlRateW(), port.getGlRateW(), -port.getGlRateH(), port.getGlRateH(), 1, 100);
            matrixState.setCamera(0, 0, 20f, 0f, 0f, 0f, 0f, 1f, 0f);
        }

        @Override
        public void onSurfaceCreated(javax.microedition.khronos.opengles.GL10 gl, EGLConfig config) {
            super.onSurfaceCreated(gl, config);
            //正常透明背景
            GLES20.glClearColor(0, 0, 0, 0);
            GLES20.glDisable(GLES20.GL_DEPTH_TEST); //关闭深度测试
            GLES20.glDisable(GLES20.GL_DITHER);//关闭抗抖动
            GLES20.glEnable(GLES20.GL_BLEND);
            // With source factor GL_ONE, fragment colors are expected to be premultiplied by
            // alpha.
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        }
    };

    public TexturePreviewView(Context context) {
        this(context, null);
    }

    public TexturePreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Skips GL and lifecycle setup when the view is rendered by the layout editor.
        if (isInEditMode()) return;
        try {
            init();
        }catch (Throwable e){
        }
    }

    private void checkRender(){
        if(previewRender == null){
            previewRender = new PreviewRender();
        }
    }

    private void init() {
        // Create an OpenGL ES 2.0 context
        init(2,true,16,0);

        // Set the Renderer for drawing on the GLTextureView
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
        // Starts in dirty-only mode. Only setContinuousRender switches to continuous mode (1).
        setRenderMode(0); // render when dirty

        SkApplication.getInstance().registerActivityLifecycleCallbacks(this);
        // Compared by identity in onActivityResumed and onActivityPaused, so other activities'
        // lifecycles never change activityVisible.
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
        if(activity==belongActivity){
            activityVisible.set(true);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if(activity==belongActivity){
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
        if (isInEditMode()) return;
        // Unregistering first keeps a single registration even though init already registered this
        // view, so each callback is delivered once.
        SkApplication.getInstance().unregisterActivityLifecycleCallbacks(this);
        SkApplication.getInstance().registerActivityLifecycleCallbacks(this);
        belongActivity = ContextUtil.scanActivity(getContext());
        // A newly attached view counts as visible until its activity reports a pause.
        activityVisible.set(true);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        glRender.release();
        // Balances the registration in init and onAttachedToWindow. Without it, the application
        // would keep this view alive.
        SkApplication.getInstance().unregisterActivityLifecycleCallbacks(this);
        belongActivity = null;
    }

    /**
     * 设置预览皮肤
     */
    @Override
    public void setPreviewSnake(final SkinBuilder builder){
        // One loaded id is enough to set isLoad. An empty id list leaves it false and gives the
        // 1000 ms delay.
        boolean isLoad = false;
        for(Integer skinId : builder.getSkinIds()){
            if(GameSkinManager.checkSkinIsLoad(skinId)){
                isLoad = true;
            }
        }
        // Two hops: postDelayed waits 0 or 1000 ms on the main thread, then queueEvent applies the
        // change on the GL thread, where drawing reads previewRender and renderType.
        postDelayed(()->
                        queueEvent(()->{
                            renderType = 1;
                            checkRender();
                            previewRender.setSnakeBuilder(builder);
                        }),
                isLoad?0:1000);
    }

    public boolean isStopRender() {
        return stopRender;
    }

    @Override
    public void pauseContinuousRender() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                // The reset happens on the GL thread before stopRender is set. The requestRender
                // then produces one more frame, which only clears to transparent.
                if (previewRender != null) {
                    previewRender.reset();
                }
                //持续渲染修改为手动渲染
                stopRender = true;
                setRenderMode(0); // render when dirty
                requestRender();
            }
        });
    }

    @Override
    public void setContinuousRender() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                stopRender = false;
                setRenderMode(1); // render continuously
            }
        });
    }

    public void setPauseDraw(boolean pauseDraw) {
        this.pauseDraw = pauseDraw;
    }

    public void setPreviewKillEffect(final KillEffectBuilder builder){
        queueEvent(new Runnable() {
            @Override
            public void run() {
                renderType = 2;
                checkRender();
                previewRender.setKillEffectBuilder(builder);
            }
        });
    }

    /**
     * 设置小队装扮
     */
    public void setPreviewTeamSuit(TeamSuitBuilder builder) {
        // Same delay rule as setPreviewSnake, but based on a single suit id.
        boolean isLoad = GameTeamSuitManager.checkSuitIsLoad(builder.getSuitId());
        postDelayed(() -> queueEvent(() -> {
            renderType = 3;
            checkRender();
            previewRender.setTeamSuitBuilder(builder);
        }), isLoad ? 0 : 1000);
    }
}
