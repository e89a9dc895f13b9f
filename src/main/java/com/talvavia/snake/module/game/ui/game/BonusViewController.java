/*
 * Connects BonusManager progress callbacks to the bonus UI (GameBonusView, ChestTipsView and a
 * debug text). The listener's methods carry the calculation-thread annotation. Each one posts its
 * view work to the root view's message queue instead of touching views directly. onBonusTick posts
 * only when the frame-derived second changes, and the debug text is refreshed only when a debug
 * preference was set at construction.
 */
package com.talvavia.snake.module.game.ui.game;

import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.activity.GameActivity;
import com.talvavia.snake.game.caculate.MathUtils;
import com.talvavia.snake.lib.mvp.BaseViewController;
import com.talvavia.snake.module.game.ui.bonus.GameBonusView;
import com.talvavia.snake.module.game.ui.chest.ChestTipsView;
import com.talvavia.snake.module.gameSingle.gameController.other.bonus.BonusManager;
import com.talvavia.snake.module.gameSingle.gameController.other.chest.ChestDataModel;
import com.talvavia.snake.module.gameSingle.tools.CalculateThread;
import com.talvavia.snake.storage.sp.DebugPreUtil;

public class BonusViewController extends BaseViewController {
    public GameActivity gameActivity;
    GameBonusView gameBonusView;
    private ChestTipsView chestTipsView;
    private TextView bonus_debug_text;
    /**
     * Read once when the controller is built; a later change to the preference has no effect on
     * this instance.
     */
    private boolean showDebug = DebugPreUtil.getBoolean("endless_debug_bonus", false);

    public BonusViewController(GameActivity activity) {
        super(activity.findViewById(R.id.activity_root_layout));
        gameActivity = activity;
        gameBonusView = (GameBonusView) findViewById(R.id.bonus_view);
        bonus_debug_text = (TextView) findViewById(R.id.bonus_debug_text);
        chestTipsView = (ChestTipsView) findViewById(R.id.chest_tips_view);
    }

    /**
     * Last second value posted by onBonusTick. It starts at 0, so the first ticks with frames 0 to
     * 59 post nothing.
     */
    private int lastSecond;

    /**
     * Does nothing when debug is off, so the debug text is never made visible by this class in
     * that case.
     */
    private void refreshDebugView() {
        if (showDebug) {
            bonus_debug_text.setVisibility(View.VISIBLE);
            BonusManager manager = gameActivity.getGameObjectManager().getBonusManager();
            bonus_debug_text.setText(manager.model.toString());
        }
    }

    //bonus UI回调
    @CalculateThread
    public BonusManager.OnBonusProgressListener onBonusProgressListener = new BonusManager.OnBonusProgressListener() {

        @Override
        public void onPointerTips(final double rotation, final boolean show, final ChestDataModel chestDataModel) {
            // The rotation is mirrored against MathUtils.PI_2 inside the posted runnable before
            // the pointer is drawn.
            getRootView().post(() -> {
                // UI 指针方向与计算角度方向相反
                double rotationOfUI = MathUtils.PI_2 - rotation;
                gameBonusView.refreshPointer(rotationOfUI, show, chestDataModel);
            });
        }

        @Override
        public void hidePointerTips() {
            getRootView().post(() -> {
                gameBonusView.hidePointer();
            });
        }

        @Override
        public void onProgressTips(final int lastIndex) {
            getRootView().post(() -> {
                gameBonusView.preTipsBonus(lastIndex);
            });
        }

        /**
         * bonus 关闭提示
         */
        @Override
        public void onBonusClosingTips() {
            // hidePointerTips is called directly and posts its own runnable, so the pointer hide
            // is queued after the score tip.
            getRootView().post(() -> {
                gameBonusView.refreshScoreTips(3);
            });
            hidePointerTips();
        }

        @Override
        public void showChestTips() {
            getRootView().post(() -> chestTipsView.showTips2());
        }

        @Override
        public void onBonusProgress(float progress, int containerIndex, int productIndex) {
            getRootView().post(() -> gameBonusView.refreshContentProgress(progress, containerIndex, productIndex));
        }

        @Override
        public void onBonusProgressEnd(boolean showAnim) {
            // Tips1 is shown from GameBonusView's completion callback for startBonus, and only
            // when showAnim is true.
            getRootView().post(() -> gameBonusView.startBonus(() -> {
                if (showAnim) {
                    chestTipsView.showTips1();
                }
            }));
        }

        @Override
        public void onReset() {
            // Clears the bonus view and hides chest tips in one posted step.
            getRootView().post(() -> {
                gameBonusView.reset();
                chestTipsView.hideTips();
            });
        }

        @Override
        public void onBonusEndResult(int bonusCount) {
            getRootView().post(() -> {
                gameBonusView.refreshBonusResult(bonusCount);
            });
        }

        @Override
        public void onBonusTick(int frame, boolean showClosingTips) {
            // Integer division, e.g. frames 120 to 179 all give 2, so only the first of them posts
            // a time refresh.
            int second = frame / 60;
            if (lastSecond == second) {
                return;
            }
            lastSecond = second;
            getRootView().post(() -> {
                gameBonusView.refreshBonusTime(second, showClosingTips);
            });
        }

        @Override
        public void onDebugFrame(int frame) {
            // Refreshes debug text on frames 0, 60, 120 and so on.
            if (frame % 60 == 0) {
                getRootView().post(() -> {
                    refreshDebugView();
                });
            }
        }

    };
}
