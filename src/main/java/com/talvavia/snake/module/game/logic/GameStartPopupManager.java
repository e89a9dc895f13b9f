/*
 * Chains two start-of-game popups, a skin trial and a prop-gift notice, so that the second one
 * runs only after the first finishes. OffGameUserAdHelper's skinTrialFirstWhenStarGame flag picks
 * which popup goes first. A task that reports false skips the other task. In every branch the
 * caller's callback receives true.
 */
package com.talvavia.snake.module.game.logic;

import android.content.Context;

import androidx.annotation.NonNull;

import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.module.game.ui.SkinTrialView;
import com.talvavia.snake.module.game.ui.gameover.TaskWithResult;

/**
 * 开始对局后立即弹出的弹窗管理
 */
public class GameStartPopupManager {
    private Context context;

    public GameStartPopupManager(Context context) {
        this.context = context;
    }

    public void checkPopup(@NonNull TaskWithResult.Callback<Boolean> callback,int skinId) {
        //皮肤体验
        TaskWithResult<Boolean> skinTaskWithResult = callback1 -> {
            if (OffGameUserAdHelper.getInstance().canTrialSkinShow(ContextUtil.scanActivity(context))) {
                SkinTrialView skinTrialView = new SkinTrialView(context,skinId, () -> {
                    // The trial view's listener reports false, which ends the chain before the
                    // second popup can show.
                    callback1.onResult(false);
                });
                // A false return from show means nothing appeared, so the chain goes on with true.
                if (!skinTrialView.show(skinTrialView)) {
                    callback1.onResult(true);
                }
            } else {
                callback1.onResult(true);
            }
        };
        //领取道具并提示
        TaskWithResult<Boolean> giftPropTaskWithResult = callback1 -> {
            OffGamePropHelper.checkShowGetPropView(context, callback1::onResult);
        };
        boolean skinFirstWhenStartGame = OffGameUserAdHelper.getInstance().skinTrialFirstWhenStarGame();
        //解决后续弹窗依赖前置弹窗
        if (skinFirstWhenStartGame) {
            skinTaskWithResult.run(result -> {
                if (result) {
                    giftPropTaskWithResult.run(r -> {
                        callback.onResult(true);
                    });
                } else {
                    callback.onResult(true);
                }
            });
        } else {
            giftPropTaskWithResult.run(result -> {
                if (result) {
                    skinTaskWithResult.run(r -> {
                        callback.onResult(true);
                    });
                } else {
                    callback.onResult(true);
                }
            });
        }

    }
}
