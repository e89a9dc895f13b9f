/*
 * Hosts the snake game's OpenGL ES 2.0 surface and its renderer, which draws the map and then the
 * game each frame. SKRender sets the orthographic projection from the surface's aspect ratio. If
 * no size has arrived yet, it uses a saved or screen size. Each frame it reports frame jank off
 * the render thread, draws the map and hands drawing to the attached GameLogic once that logic has
 * received a valid turn. It also counts frames to refresh game info, to time out revival and to
 * show a main-thread dialog when a game in progress stays unrenderable.
 */
package com.talvavia.snake.online.main;

import android.content.Context;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import com.talvavia.apm.APMConfigure;
import com.talvavia.libgl.factory.FpsListener;
import com.talvavia.libgl.factory.LogHandler;
import com.talvavia.libgl.glbase.GLView;
import com.talvavia.libgl.glbase.MatrixState;
import com.talvavia.snake.game.glbase.WEGLConfigChooser;
import com.talvavia.snake.game.glbase.WGLRender;
import com.talvavia.snake.game.gltemplate.map.MapDrawer;
import com.talvavia.snake.game.monitor.GameReportHelper;
import com.talvavia.snake.helper.statictics.part.FPSStaticsTool;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.framework.MemoryUtil;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.online.main.controller.GameConnect;
import com.talvavia.snake.online.main.controller.GameLogic;
import com.talvavia.snake.online.main.controller.OGameConfig;
import com.talvavia.snake.online.main.controller.callback.GameCenter;
import com.talvavia.snake.online.main.game.OPointInfoPool;
import com.talvavia.snake.online.main.game.OSnakeInfo;
import com.talvavia.snake.online.main.game.ScaleInfo;
import com.talvavia.snake.online.main.ui.dialog.NoActionDialogUtil;
import com.talvavia.snake.online.main.util.GameFrameJankoMonitor;
import com.talvavia.snake.online.main.util.GameStaticesUtil;
import com.talvavia.snake.online.main.util.OCoordUtil;
import com.talvavia.snake.online.robcoin.BaseRender;
import com.talvavia.snake.online.video.WGameActivity;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.storage.PrefUtil;
import com.talvavia.snake.ui.dialog.InnerDialogUtil;
import com.talvavia.snake.utils.TraceUtils;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class OSnakeSurfaceView extends GLView {
    private static final String TAG = "OSnakeSurfaceView";
    public SKRender render;

    private Context mContext;
    /**
     * Stays true until the first frame that reaches map drawing; while true it forces setMapParams
     * and is reported as the is_game_start label.
     */
    public boolean isGameFirstStart = true;

    public OSnakeSurfaceView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        // The client version, config chooser and renderer are set in this order, before the render
        // mode. The zoom factor and ScaleInfo are reset so each new view starts from the default
        // map scale.
        setEGLContextClientVersion(2);
        setEGLConfigChooser(WEGLConfigChooser.SimpleEGLConfigChooser(true));
        setRenderer(render = new SKRender());  //设置渲染器
        setRenderMode(0);
        OGameConfig.factor = OGameConfig.ol_map_scale_default;
        ScaleInfo.reset();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The point pool is filled 100 ms after attach on the main handler, not during attach
        // itself; onDetachedFromWindow releases it again.
        MainHandlerUtil.postDelay(() -> OPointInfoPool.getInstance().initPool(), 100);

        LogHandler.registerListener(msg -> {
            LogUtils.i(TAG, "----->SnakeSurfaceView glError" + msg);
            GameStaticesUtil.logException("glError msg = " + msg);
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Undoes onAttachedToWindow: frees the pool, drops the GL error listener and clears jank
        // statistics so a later attach starts fresh.
        OPointInfoPool.getInstance().release();
        LogHandler.unregisterListener();
        GameFrameJankoMonitor.reset();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.i(TAG, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.i(TAG, "onResume");
    }

    public OSnakeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public void resetRender() {
        render.resetRender();
    }

    public GameLogic gameLogic;

    public void setGameLogic(GameLogic gameLogic) {
        this.gameLogic = gameLogic;
    }

    class SKRender extends WGLRender {
        MapDrawer mapDrawer;
        /**
         * Preference keys under which checkAndSave stores the surface size that resetWithDefault
         * reads back.
         */
        String SaveSurfaceWidth = "SaveSurfaceWidth";
        String SaveSurfaceHeight = "SaveSurfaceHeight";
        /**
         * The GL10 seen on the previous frame, kept only to detect and log a context change.
         */
        private GL10 lastGl10;

        public SKRender() {
            OGameConfig.init();
            LogUtils.e(TAG, "OGameConfig init");
        }

        /**
         * Stores the size only when it fits inside the screen, is wider than 3/4 of the screen
         * width and is no taller than 3/4 of the screen height. For a 2400x1080 screen, 2340x800
         * is saved (2340 > 1800, 800 <= 810), but 2340x1080 is not, because 1080 > 810.
         */
        private void checkAndSave(int width, int height) {
            if (width <= 0 || height <= 0) {
                return;
            }

            //设置正常范围
            if (width <= ScreenUtil.getScreenWidth() && height <= ScreenUtil.getScreenHeight()) {
                if (width > ScreenUtil.getScreenWidth() * 3 / 4 && height <= ScreenUtil.getScreenHeight() * 3 / 4) {
                    PrefUtil.getInstance().setInt(SaveSurfaceWidth, width);
                    PrefUtil.getInstance().setInt(SaveSurfaceHeight, height);
                }
            }
        }

        private void resetSize(int width, int height) {
            // Sets up the projection so y spans [-1, 1] and x spans [-rate, rate]. For 2340x1080,
            // rate is about 2.167, so the ortho box is ±2.167 by ±1, with near 1 and far 100, seen
            // from z = 20 looking at the origin. Also zeroes the frame counter and installs the
            // FPS listener for the current game mode.
            float rate = width * 1.0f / height;

            LogUtils.i("999", "----->SnakeSurfaceView GameLogic onSurfaceChanged rate=" + rate);
            OCoordUtil.rate = rate;
            OCoordUtil.camera_left = rate;
            OCoordUtil.camera_top = 1;

            LogUtils.i(TAG, "----->SnakeSurfaceView GameLogic screen rate=" + rate);
            MatrixState ms = glEngine().getMatrixState();
            ms.setProjectOrtho(-OCoordUtil.camera_left, OCoordUtil.camera_left, -OCoordUtil.camera_top, OCoordUtil.camera_top, 1, 100);
            ms.setCamera(0, 0, 20, 0, 0, 0, 0f, 1.0f, 0.0f);

            OGameStaticInfo.frameCount = 0;

            glEngine().setFpsListener(FPSStaticsTool.wrapper(glEngine(), null, GameStatus.gameInfo.game_mode, fpsListener));
            ScaleInfo.refreshRenderScreen(0, 0, 1, 1);
        }

        private void resetWithDefault() {
            // 如果已经设置好
            if (OCoordUtil.camera_left > 0) return;
            int w = PrefUtil.getInstance().getInt(SaveSurfaceWidth, ScreenUtil.getScreenWidth());
            int h = PrefUtil.getInstance().getInt(SaveSurfaceHeight, ScreenUtil.getScreenHeight());
            if (w <= 0 || h <= 0) {
                w = ScreenUtil.getScreenWidth();
                h = ScreenUtil.getScreenHeight();
            }
            if (w > 0 && h > 0)
                resetSize(w, h);
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            super.onSurfaceCreated(gl, config);
            //设置屏幕背景色RGBA
            GLES20.glClearColor(0.45f, 0.11f, 0.11f, 0.0f);

            //关闭深度检测
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            //关闭抗抖动
            GLES20.glDisable(GLES20.GL_DITHER);
            //开启blend混合
            GLES20.glEnable(GLES20.GL_BLEND);
            //设置混合因子
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

            LogUtils.i("999", "----->SnakeSurfaceView GameLogic onSurfaceCreated");

            resetWithDefault();
            GameFrameJankoMonitor.reset();
        }

        /**
         * 屏幕长宽变化
         */
        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            if (width <= 0 || height <= 0) {
                return;
            }
            // After the swap, width is always the longer side, so rate is always at least 1 and
            // the saved size is in landscape form.
            if (width < height) { // 判断width是否是较长的边，如果不是就互换，确保传给super的数值满足较长的边是width
                int temp = height;
                height = width;
                width = temp;
            }

            // checkAndSave runs before super and resetSize, so the swapped size is what gets
            // persisted.
            checkAndSave(width, height);
            super.onSurfaceChanged(gl, width, height);

            resetSize(width, height);
        }

        FpsListener fpsListener = fps -> {
            int mode = 0;
            // Reading the mode is wrapped in try because gameInfo access may throw here. The
            // report then falls back to mode 0.
            try {
                mode = GameStatus.gameInfo.game_mode;
            } catch (Exception e) {
                //ignore
            }
            GameReportHelper.report(fps, mode);
            GameCenter.doRefreshFps(fps);
        };

        @Override
        public void onRenderFrame(GL10 gl) {
            super.onRenderFrame(gl);
            resetWithDefault();
            // Compares references only. The first context just gets recorded, and a later
            // different GL10 is logged as a context change ("上下文改变").
            if (lastGl10 != gl) {
                if (lastGl10 != null) {
                    GameStaticesUtil.logContextChange("上下文改变");
                }
                lastGl10 = gl;
            }
            if (OGameStaticInfo.needReturnDrawFrame) return;

            glEngine().setOpenFPS(GameLogic.showExtraInfo);
            // The jank callback does its APM reporting on an IO scheduler, so reading the snake
            // length and memory does not block the render thread. A length of -1 means no own
            // snake existed.
            GameFrameJankoMonitor.monitor((fps, maxFrameTime) -> RxSchedulers.runIO(() -> {
                double mineSnakeLength = -1;
                GameLogic gameLogic = OSnakeSurfaceView.this.gameLogic;
                if (gameLogic != null) {
                    OSnakeInfo mineSnake = gameLogic.snakeSelf;
                    if (mineSnake != null) {
                        mineSnakeLength = mineSnake.length;
                    }
                }
                APMConfigure.perf().reportBiz()
                        .startTransaction("Snake_Team_FPS", fps)
                        .addLabel("is_game_start", isGameFirstStart)
                        .addLabel("max_frame_time", maxFrameTime)
                        .addLabel("mine_snake_length", mineSnakeLength)
                        .addLabel("java_heap_used_mb", MemoryUtil.getTotalMemory() - MemoryUtil.getFreeMemory())
                        .addLabel("java_heap_max_mb", MemoryUtil.getMaxMemory())
                        .report();
            }));
            //清除深度缓冲与颜色缓冲
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            // Without a projection width nothing sensible can be drawn, so the frame stops after
            // the clear and logs the event.
            if (OCoordUtil.camera_left == 0) {
                GameStaticesUtil.logException("camera_left == 0 导致红屏");
                return;
            }
            // The MapDrawer is created lazily on the GL thread and recreated after resetRender
            // nulls it. Map world size is each config rate times 16.
            if (mapDrawer == null) {
                int theme = OGameConfig.getOThemeId();
                float mapW = OGameConfig.ol_map_size_width_rate * 16;
                float mapH = OGameConfig.ol_map_size_height_rate * 16;
                this.mapDrawer = new MapDrawer(glEngine(), theme, mapW, mapH, OGameConfig.map_w, OGameConfig.map_h);
            }
            if (isGameFirstStart || !mapDrawer.isAvailable()) {
                int theme = OGameConfig.getOThemeId();
                float mapW = OGameConfig.ol_map_size_width_rate * 16;
                float mapH = OGameConfig.ol_map_size_height_rate * 16;

                mapDrawer.setMapParams(theme, mapW, mapH, OGameConfig.map_w, OGameConfig.map_h);
            }
            if (isGameFirstStart) {
                isGameFirstStart = false;
            }

            mapDrawer.drawMap();

            GameLogic gameLogic = OSnakeSurfaceView.this.gameLogic;
            // Game drawing starts only once every precondition holds: logic attached, own snake
            // known, render manager present and at least one valid turn received. Reaching this
            // branch zeroes the unrendered-frame counter and hides any no-action dialog.
            if (gameLogic != null && gameLogic.snakeSelf != null && gameLogic.renderManager != null && gameLogic.lastValidReceiveTurnNum > 0) {
                unRenderCount = 0;
                hideNoActionDialog();

                // A throw from game drawing is logged and swallowed, so the map position and
                // counters below still update on that frame.
                try {
                    OSnakeSurfaceView.this.gameLogic.draw(glEngine());
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    GameStaticesUtil.logException("draw error = " + TraceUtils.getStackTrace(throwable));
                }

                if (mapDrawer != null) {
                    mapDrawer.updatePosition(BaseRender.cx, BaseRender.cy, OGameConfig.factor);
                }
                // renderManager is checked again after draw because drawing may leave it null; the
                // remaining per-frame bookkeeping is then skipped.
                if (OSnakeSurfaceView.this.gameLogic.renderManager == null) {
                    return;
                }
                // Pre-decrement means showGaming fires only on the frame where the countdown goes
                // from 1 to 0. Later frames push it negative and never match again unless it is
                // reset.
                if (--OGameStaticInfo.showGamingCountDown == 0) {
                    GameCenter.showGaming(0);
                }

                //更新缩放，视角位置
                ScaleInfo.refreshScaleFactor();
                //每100帧更新一次游戏信息
                if (++OGameStaticInfo.frameCount > 100) {
                    OGameStaticInfo.frameCount = 0;
                    OSnakeSurfaceView.this.gameLogic.updateGameInfo();
                }
                GameLogic gameLogic1 = OSnakeSurfaceView.this.gameLogic;
                boolean isAlive = gameLogic1 != null && gameLogic1.snakeSelf != null && gameLogic1.snakeSelf.isAlive;
                // Counts consecutive frames with the own snake dead while a revive reshow is
                // pending. On the 201st such frame the flag is cleared, and unless user_state is 1
                // the kill flow runs. Any frame where the snake is alive or the flag is off resets
                // the count.
                if (!isAlive && GameStatus.need_reshow_revive) {
                    LogUtils.e("999", "------->need_reshow_revive=" + GameStatus.need_reshow_revive + " count=" + dieCount);
                    if (++dieCount > 200) {
                        dieCount = 0;
                        GameStatus.need_reshow_revive = false;
                        if (GameStatus.user_state != 1) {
                            //此时显示死亡，然后退出
                            GameCenter.onBeKilled(null, null, 0);
                        }
                    }
                } else dieCount = 0;
            } else {
                GameLogic gameLogic2 = OSnakeSurfaceView.this.gameLogic;
                // Only the "never received a valid turn" case is treated as a stall. When turns
                // arrived but the snake or render manager is missing, nothing is counted.
                if (gameLogic2 == null || gameLogic2.lastValidReceiveTurnNum > 0) {
                    return;
                }

                //无法渲染，或渲染异常
                if (!GameStatus.isGaming()) {
                    return;
                }
                // The dialog opens on the 181st unrendered frame while gaming, unless
                // WGameActivity is up. Setting the counter to -216000 means another 216180 stalled
                // frames must pass before it fires again, and a history-frame request is sent at
                // the same time.
                if (++unRenderCount > 180) {
                    if (WGameActivity.isExist) {
                        return;
                    }
                    //弹框让用户退出
                    showNoActionDialog();
                    unRenderCount = -216000;
                    GameConnect.re_rq_historyFrame(1);
                    return;
                }
            }
        }

        int dieCount = 0;

        int unRenderCount = 0;

        NoActionDialogUtil noActionDialogUtil = new NoActionDialogUtil();

        public void showNoActionDialog() {
            // The dialog is built on the main looper, since this method is called from
            // onRenderFrame.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    noActionDialogUtil.showGameStartedButNotRenderDialog(mContext, new InnerDialogUtil.DialogCallback() {
                        @Override
                        public void onClickSure() {
                            // Choosing "sure" sets the counter to -120 and shows a progress
                            // indicator, giving 301 more stalled frames before the dialog can
                            // reappear.
                            unRenderCount = -40 * 3;
                            noActionDialogUtil.showProgress(mContext);
                        }

                        @Override
                        public void onClickCancel() {
                            OGameActivity.exitGame("NoActionDialogCancel");
                        }
                    });
                }
            });
        }

        public void hideNoActionDialog() {
            // A main-thread post happens only when one of the dialogs is showing, so the
            // every-frame call costs nothing normally.
            if (noActionDialogUtil.isNoActionShowing || noActionDialogUtil.isProgressShowing) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        noActionDialogUtil.hideNotRenderDialog();
                        noActionDialogUtil.hideProgress();
                    }
                });
            }
        }

        public void resetRender() {
            glEngine().resetGL();
            // Nulling mapDrawer makes the next frame rebuild it. Clearing lastGl10 keeps the next
            // context from being logged as a change.
            mapDrawer = null;
            lastGl10 = null;
        }
    }

}
