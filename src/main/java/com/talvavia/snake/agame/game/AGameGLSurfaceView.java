/*
 * Hosts the OpenGL ES 2 surface that runs the life mode game. Starting, pausing and stopping play
 * all work by switching the view's render mode, and an inner renderer draws and steps the game on
 * every continuous frame. The game logic is created lazily, either by glStart or by a delayed task
 * that onSurfaceChanged schedules; both paths lock on the view, so only one of them builds it.
 * Each frame, the renderer runs the render object, notices the frame on which the player's snake
 * dies and feeds debug counters to the game center.
 */
package com.talvavia.snake.agame.game;

import android.content.Context;
import android.opengl.GLES20;
import android.util.AttributeSet;

import com.talvavia.libgl.glbase.GLView;
import com.talvavia.libgl.glbase.MatrixState;
import com.talvavia.snake.agame.AGameActivity;
import com.talvavia.snake.agame.game.core.ASnakeInfo;
import com.talvavia.snake.agame.game.core.ASnakeStatus;
import com.talvavia.snake.agame.tutorial.ALifeTutorialGameCenter;
import com.talvavia.snake.game.glbase.WGLRender;
import com.talvavia.snake.lib.crashlog.CrashLog;
import com.talvavia.snake.lib.util.framework.ContextUtil;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class AGameGLSurfaceView extends GLView {

    /**
     * Null until glStart or the delayed task from onSurfaceChanged creates it. The render thread
     * reads it, and it is created under a lock on this view.
     */
    public AGameLogic gameLogic;
    /**
     * Mirrors the last mode passed to setRenderMode. glStart uses it to skip a second start, and
     * onRenderFrame uses it to stop stepping once the view is paused.
     */
    private int surfaceRenderMode;

    public AGameGLSurfaceView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    private void init(Context context) {
        // GLSurfaceView needs the client version set before setRenderer in order to create an ES 2
        // context.
        setEGLContextClientVersion(2);
        setRenderer(new AGameRender());
        // 手动控制glsurfaceView刷新时机
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public void glRestart() {
        // Writing the field directly, without setRenderMode, gets past the early return in
        // glStart. A running game is therefore reset and started again.
        surfaceRenderMode = RENDERMODE_WHEN_DIRTY;
        glStart();
    }

    public void glStart() {
        if (surfaceRenderMode == RENDERMODE_CONTINUOUSLY) return;
        setRenderMode(RENDERMODE_CONTINUOUSLY);
        AGameConfig.factor = 1.0;
        AGameState.initWithGameMode();
        synchronized (this) {
            if (gameLogic == null) {
                gameLogic = new AGameLogic();
                AGameActivity activity = (AGameActivity) ContextUtil.scanActivity(getContext());
                gameLogic.gameCenter = activity.gameCenter;
                gameLogic.gameRender = activity.glCreateGameRender();
                // Only the first start prepares the render factory here. Later starts reset the
                // existing logic instead of rebuilding it.
                gameLogic.gameRender.initRenderFactory();
                gameLogic.onStart();
            } else {
                gameLogic.reset();
                gameLogic.onStart();
            }
        }
    }

    /**
     * 为了尽快展示ui， 某些初始化滞后
     */
    public void initGameLogic() {
        // Creates fresh logic without initialising the render factory and without starting it. The
        // delayed task in onSurfaceChanged calls initRenderFactory afterwards while holding the
        // view's lock.
        gameLogic = new AGameLogic();
        AGameActivity activity = (AGameActivity) ContextUtil.scanActivity(getContext());
        gameLogic.gameCenter = activity.gameCenter;
        gameLogic.gameRender = activity.glCreateGameRender();
    }

    public void reliveSnakeSelf() {
        // Revives the snake only if it is dead and has relives left, moving one from
        // restReliveCount to reliveCount; otherwise it does nothing. gameLogic and its render must
        // already exist.
        ASnakeInfo snakeSelf = gameLogic.gameRender.snakeFactory.snakeSelf;
        if (!snakeSelf.snakeStatus.isAlive) {
            if (snakeSelf.skillBuffInfo.restReliveCount > 0) {
                snakeSelf.skillBuffInfo.restReliveCount -= 1;
                snakeSelf.snakeStatus.reliveCount += 1;
                snakeSelf.doRevive();
            }
        }
    }

    @Override
    public void setRenderMode(int renderMode) {
        super.setRenderMode(renderMode);
        surfaceRenderMode = renderMode;
    }

    public void glPause() {
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public void glResume() {
        setRenderMode(RENDERMODE_CONTINUOUSLY);
    }

    public void glStop() {
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    /**
     * glsurfaceview 渲染线程
     */
    private class AGameRender extends WGLRender {

        long lastDrawFrameTimestamp;
        int fps;
        boolean isLastSnakeSelfAlive;

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            super.onSurfaceCreated(gl, config);
            //设置屏幕背景色RGBA
            GLES20.glClearColor(0.16f, 0.16f, 0.16f, 0.0f);
            //关闭深度检测
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            // 关闭抖动处理, 提升渲染效率,
            // opengl默认打开,图片渲染没有渐变色，所以可以关闭
            GLES20.glDisable(GLES20.GL_DITHER);

            // 前景: GL_ONE   打开颜色混合(透明度支持)
            // 背景: GL_ONE_MINUS_SRC_ALPHA
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            super.onSurfaceChanged(gl, width, height);
            // The projection spans the aspect ratio horizontally and 1 vertically, so a 1920 by
            // 1080 surface gives x from -1.78 to 1.78 and y from -1 to 1. The camera at z 20 looks
            // at the origin, which keeps the z 0 plane inside the 1 to 100 depth range.
            ACoordUtil.screen_half_width = ACoordUtil.rate = width * 1.0f / height;
            ACoordUtil.screen_half_height = 1.0;
            MatrixState matrixState = glEngine().getMatrixState();
            //设置正交投影
            matrixState.setProjectOrtho((float) -ACoordUtil.screen_half_width, (float) ACoordUtil.screen_half_width,
                    (float) -ACoordUtil.screen_half_height, (float) ACoordUtil.screen_half_height, 1, 100);
            //设置摄像机
            matrixState.setCamera(0, 0, 20, 0, 0, 0, 0, 1, 0);
            // When no logic exists yet, creation is deferred through postDelayGL. The check is
            // repeated under the lock because glStart may have built the logic in the meantime.
            if(gameLogic == null) {
                postDelayGL(() -> {
                    synchronized (AGameGLSurfaceView.this) {
                        if (gameLogic != null) return;
                        initGameLogic();
                        gameLogic.gameRender.initRenderFactory();
                    }
                }, 1000);
            }
        }

        @Override
        public void onRenderFrame(GL10 gl) {
            super.onRenderFrame(gl);

            try {
                //清除深度缓冲与颜色缓冲
                GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
                // Buffers are still cleared while paused, but the game is neither drawn nor
                // stepped, so play freezes.
                if (surfaceRenderMode == RENDERMODE_WHEN_DIRTY) return;

                // initFirstTurn runs only while renderTurn is still 0, before the first
                // checkRenderNode, draw and step.
                if (gameLogic.gameRender.renderTurn == 0) {
                    gameLogic.gameRender.initFirstTurn();
                }
                // checkRenderNode
                gameLogic.gameRender.checkRenderNode(glEngine());
                //绘制物体
                gameLogic.gameRender.draw();
                gameLogic.gameRender.step();

                // Death is detected as an edge: runSnakeSelfDie fires only on a frame where the
                // snake was alive on the previous frame and is not alive now. The flag starts
                // false, so a snake already dead on the first frame triggers nothing. After a
                // revive, a later death fires again.
                if (isLastSnakeSelfAlive) {
                    ASnakeInfo snakeSelf = gameLogic.gameRender.snakeFactory.snakeSelf;
                    ASnakeStatus snakeStatus = snakeSelf.snakeStatus;
                    if (!snakeStatus.isAlive) {
                        gameLogic.gameCenter.runSnakeSelfDie(snakeSelf);
                    }
                }
                isLastSnakeSelfAlive = gameLogic.gameRender.snakeFactory.snakeSelf.snakeStatus.isAlive;
                // fps
                fps++;
                long current = System.currentTimeMillis();
                if (current - lastDrawFrameTimestamp > 1000) {
                    gameLogic.gameCenter.debugInfoUpdateFps(fps);
                    lastDrawFrameTimestamp = current;
                    fps = 0;
                }
                gameLogic.gameCenter.debugInfoUpdateTime(gameLogic.gameRender.collisionTurn);
                gameLogic.gameCenter.debugInfoUpdateAnger(gameLogic.gameRender.snakeFactory.snakeSelf.brain.getAttackerCount());
                gameLogic.gameCenter.debugInfoUpdateNormalSnakeCount(gameLogic.gameRender.snakeFactory.normalAiCount);
                gameLogic.gameCenter.debugInfoUpdateElectricitySnakeCount(gameLogic.gameRender.snakeFactory.electricityAiCount);
                gameLogic.gameCenter.debugInfoUpdateMissileSnakeCount(gameLogic.gameRender.snakeFactory.missileAiCount);
                gameLogic.gameCenter.debugInfoUpdateBossElectricitySnakeCount(gameLogic.gameRender.snakeFactory.electricityBossAiCount);
                gameLogic.gameCenter.debugInfoUpdateSpeedupCost(gameLogic.gameRender.snakeFactory.snakeSelf.snakeStatus.getSpeedUpCostEffectRate());

                // 教程模式下更新引导视图
                if (gameLogic.gameCenter instanceof ALifeTutorialGameCenter) {
                    ((ALifeTutorialGameCenter) gameLogic.gameCenter).getTutorialView().onGLFrameUpdate();
                }

            } catch (Throwable e) {
                // uncaught 防止app crash
                e.printStackTrace();
                // crashlog
                CrashLog.logException(e);
            }
        }
    }
}
