/*
 * Tutorial game screen built on AGameLifeView, with its own layout and a return button. init casts
 * the inherited skill view to ALifeTutorialOperateSkillView, which the layout must supply, and
 * links it back to this view, because its helmet click reads gameView. The return button opens a
 * confirm dialog whose confirm asks ALifeTutorialActivity to exit with false. reset, the finish
 * process and game start are replaced by lighter tutorial versions.
 */
package com.talvavia.snake.agame.tutorial.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.agame.ALifeTutorialActivity;
import com.talvavia.snake.agame.game.AGameView;
import com.talvavia.snake.agame.game.ui.AGameLifeView;
import com.talvavia.snake.agame.tutorial.ALifeTutorialView;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.framework.TouchEffectUtil;
import com.talvavia.snake.ui.dialog.ui.DoubleButtonDialog;
import com.talvavia.snake.ui.dialog.ui.impl.DoubleButtonDialogCallback;

public class ALifeTutorialGameView extends AGameLifeView {

    public ImageView returnBt;

    public ALifeTutorialView tutorialView;

    public ALifeTutorialGameView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int layoutId() {
        return R.layout.agame_tutorial_life;
    }



    @Override
    protected void init(Context context) {
        super.init(context);
        returnBt = findViewById(R.id.view_game_return_bt);

        // 让技能操作视图持有本视图的引用
        ((ALifeTutorialOperateSkillView) operateSkillView).gameView = this;

        TouchEffectUtil.addTouchEffect(returnBt);
        returnBt.setOnClickListener(v -> {
            DoubleButtonDialog.newBuilder(getContext())
                    .setContent("要退出新手引导吗？")
                    .setSureStr("退出")
                    .setCancelStr("取消")
                    .setCallback(new DoubleButtonDialogCallback() {
                        @Override
                        public void onClickCancel() {

                        }

                        @Override
                        public void onClickSure() {
                            // The cast throws unless the hosting activity is
                            // ALifeTutorialActivity.
                            ALifeTutorialActivity activity = (ALifeTutorialActivity) ContextUtil.scanActivity(ALifeTutorialGameView.this.getContext());
                            activity.requestExit(false);
                        }
                    })
                    .show();
        });
    }

    @Override
    public void reset() {
        // Does not call the base reset; only the operate direction and the info panel are reset.
        refreshOperateDirection();
        gameInfoView.reset();
    }

    @Override
    public void runFinishProcess(AGameView.FinishInfo finishInfo) {
        // Replaces the base finish flow, which is not called, with a toast.
        ToastUtil.show("game over");
    }

    @Override
    public void onGameStart() {
        // Starting a game resets the fury skill's cooldown count.
        operateSkillView.resetCDCountFury();
    }
}
