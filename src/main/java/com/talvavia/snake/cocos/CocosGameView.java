/*
 * Builds the in-game screen from the cocos_game_view layout: a loading view, the container the
 * game renders into, a back button and a debug view. Callers drive it: progress updates are posted
 * to the UI thread, hideLoading removes the loading view, and the back button or showCloseConfirm
 * asks before exiting. Confirming tells the script the game is hidden and ends the game process
 * 200 ms later.
 */
package com.talvavia.snake.cocos;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvavia.skcocos.CocosContext;
import com.talvavia.snake.R;
import com.talvavia.snake.lib.log.InfoLog;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.profile.SysDebugView;
import com.talvavia.snake.ui.dialog.DialogUtil;
import com.talvavia.snake.ui.dialog.ui.impl.DoubleButtonDialogCallback;

public class CocosGameView extends FrameLayout {

    private Context mContext;

    private SysDebugView vDebug;
    private CocosLoadingView loadingView;
    private ViewGroup gameContainer;
    private ImageView backBt;

    public CocosGameView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        // Inflates straight into this FrameLayout, so the lookups below find children of this
        // view.
        LayoutInflater.from(mContext).inflate(R.layout.cocos_game_view, this);
        loadingView = findViewById(R.id.cocos_game_loading_view);
        gameContainer = findViewById(R.id.cocos_game_container);
        backBt = findViewById(R.id.cocos_game_back_bt);
        vDebug = (SysDebugView) findViewById(R.id.v_cocos_sys_debug);
        vDebug.setPlatform(1);
        backBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCloseConfirm();
            }
        });
    }

    public void hideLoading() {
        InfoLog.getInstance().d(getClass().getSimpleName(), "hideLoading");
        loadingView.setVisibility(GONE);
    }

    /**
     * true shows the real progress bar used during a download, false shows the dot animation.
     */
    public void showProgress(boolean real) {
        if (real) {
            loadingView.ShowProgress();
        } else {
            loadingView.showDotAnim();
        }
    }

    public ViewGroup getGameContainer() {
        return gameContainer;
    }

    /**
     * Can be called from any thread, because the update is posted to this view's message queue.
     */
    public void onProgress(final float progress) {
        post(new Runnable() {
            @Override
            public void run() {
                loadingView.onProgress(progress);
            }
        });
    }

    public void setBackBtVisibility(boolean visibility) {
        backBt.setVisibility(visibility ? VISIBLE : GONE);
    }

    public void setLoadingBackground(String loadingUrl) {
        loadingView.setLoadingBackground(loadingUrl);
    }

    public void showCloseConfirm() {
        // Cancel does nothing and leaves the game running.
        DialogUtil.showDoubleButtonDialog(mContext, "提示", "确定退出游戏吗？", "确定", "取消", new DoubleButtonDialogCallback() {
            @Override
            public void onClickCancel() {

            }

            @Override
            public void onClickSure() {
                Java2Js.CallOnHide();
                // Termination runs 200 ms after the hide notice; any error it throws is printed
                // and ignored.
                MainHandlerUtil.postDelay(() -> {
                    try {
                        CocosContext.terminateProcess();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }, 200L);
            }
        });
    }

}
