/*
 * Root layout of the online game screen. It inflates the game layout, finds the surface container,
 * info overlay and operate view, and places the signal buttons according to the stored
 * "is_operate_left" preference and whether team voice is hidden. The operate handler writes
 * heading and speed-up into OGameStaticInfo. As GameSurfaceHolder it adds one OSnakeSurfaceView at
 * index 0 of the container and later removes it, logging the container's children through
 * PerfStaticsUtil. It receives EventBus events between window attach and detach.
 */
package com.talvavia.snake.online.main;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talvavia.apm.APMConfigure;
import com.talvavia.snake.R;
import com.talvavia.snake.game.widght.GOperateView;
import com.talvavia.snake.game.widght.IOperateHandler;
import com.talvavia.snake.helper.statictics.part.PerfStaticsUtil;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.framework.MemoryUtil;
import com.talvavia.snake.online.eventbus.event.DataErrorEvent;
import com.talvavia.snake.online.main.controller.GameLogic;
import com.talvavia.snake.online.main.ui.OGameInfoView;
import com.talvavia.snake.online.main.voiceChat.TeamVoiceManager;
import com.talvavia.snake.storage.GamePrefUtil;
import com.talvavia.snake.system.gc.SkGCSystem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OGameView extends LinearLayout implements GameSurfaceHolder{
    public ViewGroup surfaceContainer;
    public OSnakeSurfaceView snakeSurfaceView;
    public OGameInfoView gameInfoView;
    public GOperateView gOperateView;
    private Context mContext;

    public OGameView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public OGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    @Override
    public OSnakeSurfaceView getSnakeSurfaceView() {
        return snakeSurfaceView;
    }
    // 调试打印信息
    private String getViewState() {
        StringBuilder record = new StringBuilder();
        for (int i = 0; i < surfaceContainer.getChildCount(); i++) {
            record.append(i + "." + surfaceContainer.getChildAt(i).getClass().getName() + " ");
            if (surfaceContainer.getChildAt(i) instanceof OSnakeSurfaceView) {
                record.append(surfaceContainer.getChildAt(i).hashCode() + " ");
            }
        }
        return record.toString();
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.online_game_view, this);
        surfaceContainer = (ViewGroup) findViewById(R.id.game_surface_view_container);
        gameInfoView = (OGameInfoView) findViewById(R.id.game_info_view);
        gOperateView = (GOperateView) findViewById(R.id.ol_game_operate_view);
        gameInfoView.setGameView(this);

        // The preference defaults to true. Left-side operation puts the signal buttons on the
        // right and vice versa, with the minor button variants used when team voice is hidden.
        boolean operateLeft = GamePrefUtil.getInstance().getBoolean("is_operate_left",true);
        if(operateLeft) {
            if(TeamVoiceManager.needHideGameTeamVoice()) {
                gameInfoView.setMinorSignalBtRight();
            } else {
                gameInfoView.setSignalBtRight();
            }
        } else {
            if(TeamVoiceManager.needHideGameTeamVoice()) {
                gameInfoView.setMinorSignalBtLeft();
            } else {
                gameInfoView.setSignalBtLeft();
            }
        }

        gOperateView.registerOperateAction(new IOperateHandler() {
            @Override
            protected void onOperateAction(double cos, boolean isSpeedUp) {
                OGameStaticInfo.speedUp = isSpeedUp;
                //为 -1 时保持当前朝向
                if(cos != -1) {
                    OGameStaticInfo.curDegress = (int)Math.toDegrees(cos);
                }
            }

            @Override
            public boolean interruptSpeedVoice() {
                // The speed-up voice is interrupted whenever no game is running.
                return !GameStatus.isGaming();
            }

            @Override
            public void onDownEvent() {
                super.onDownEvent();
                //摁下的时候立马清空对话气泡
                gameInfoView.hideShotMsgPop();
            }
        });
    }


    private void reportMemInfo() {
        APMConfigure.perf().reportMem()
                .startTransaction("SnakeTM_heap_used_MB", MemoryUtil.getTotalMemory() - MemoryUtil.getFreeMemory())
                .addLabel("context_name_", getContext().getClass().getName())
                .report();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with unregister in onDetachedFromWindow, so onDataErrorEvent is
        // only delivered while the view is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreateSurfaceView(GameLogic gameLogic) {

        // The team info is cleared and a GC is requested on every call, even when a surface
        // already exists. In that case only "create_not_empty" is logged, the old surface is kept,
        // and the new gameLogic is not applied to it.
        gameInfoView.teamInfoView.clear();
        SkGCSystem.doGc();
        if(snakeSurfaceView != null) {
            PerfStaticsUtil.onNormalEvent("GameSurfaceHolder", "state", "create_not_empty " + getViewState());
            return;
        }


        snakeSurfaceView = new OSnakeSurfaceView(getContext());
        snakeSurfaceView.setGameLogic(gameLogic);
        // Index 0 puts the surface beneath the container's other children, filling it in both
        // directions.
        surfaceContainer.addView(snakeSurfaceView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        PerfStaticsUtil.onNormalEvent("GameSurfaceHolder", "state", "create_empty " + getViewState());
        reportMemInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataErrorEvent(DataErrorEvent errorEvent) {
        if(snakeSurfaceView != null) {
            // Switching to RENDERMODE_WHEN_DIRTY stops continuous drawing, so frames are drawn
            // only when a render is requested.
            snakeSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        }
    }
    /**
     * The counter is static, so it is shared by every OGameView instance and is never reset. It
     * only advances when a surface exists.
     */
    private static int Count = 0;
    @Override
    public void onDestroySurfaceView() {
        // 只在每第二次调用时移除 surface view
        if (snakeSurfaceView == null) {
            return;
        }
        Count++;
        LogUtils.e("surface_debug","onDestroySurfaceView "+Count);
        // For example, a call that brings Count to 1 keeps the surface, and the call that brings
        // it to 2 removes it. Clearing the field then lets the next onCreateSurfaceView build a
        // new surface.
        if ((Count % 2) != 0) {
            return;
        }
        PerfStaticsUtil.onNormalEvent("GameSurfaceHolder", "state", "destroy : " + getViewState() + " " + snakeSurfaceView);
        surfaceContainer.removeView(snakeSurfaceView);
        snakeSurfaceView = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }
}
