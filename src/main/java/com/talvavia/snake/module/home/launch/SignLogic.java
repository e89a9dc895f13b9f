/*
 * Decides which check-in screen to show and reports the outcome through two optional callbacks:
 * failedTask when nothing is shown or loading fails, and closeTask when the shown screen is
 * closed. The user-click path always tries to show something: the newbie check-in view while
 * newbie check-in is unfinished, otherwise the activity center through a deep-link jump. The popup
 * path only tries the newbie view. The static isShowing and lastShowTime fields are shared by
 * every call and guard the popup path against repeats.
 */
package com.talvavia.snake.module.home.launch;

import android.content.Context;

import androidx.annotation.NonNull;

import com.talvavia.snake.app.config.NewbieCheckinConfig;
import com.talvavia.snake.helper.jump.internal.IJumpChain;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.model.manager.game.FarmGuideManager;
import com.talvavia.snake.module.activitycenter.ActivityCenterManager;
import com.talvavia.snake.module.guide.TeamBattleGuideHelper;
import com.talvavia.snake.module.newbie.NewbieCheckinGetStateHandler;
import com.talvavia.snake.module.newbie.NewbieCheckinManager;
import com.talvavia.snake.module.newbie.NewbieCheckinView;

import org.jetbrains.annotations.NotNull;

public class SignLogic {

    /**
     * Set to true only in showNewSign, when a popup-path request starts. It is cleared by the
     * wrapped fail or close callbacks built in popupCheckShowSign.
     */
    public static boolean isShowing = false;
    /**
     * Epoch millis of the last successful state fetch. Both the click and popup paths set it, and
     * the one-second repeat guard reads it.
     */
    public static long lastShowTime = 0;

    /**
     * 用户手动点击上报，需要判断一下新人签到状态； （新人签到完成与否）
     *
     * @param context
     */
    public static void clickCheckShowSign(Context context,
                                          Runnable failedTask,
                                          Runnable closeTask) {
        // An unfinished newbie check-in opens the view once state is fetched, even when no reward
        // is claimable, unlike the popup path.
        if (!NewbieCheckinManager.getInstance().isNewbieCheckinFinish()) {
            NewbieCheckinManager.getInstance().getNewbieCheckinState(new NewbieCheckinGetStateHandler.Callback() {
                @Override
                public void onSuccessful(@NonNull @NotNull NewbieCheckinConfig.AllRewardState data) {
                    lastShowTime = System.currentTimeMillis();
                    NewbieCheckinView.show(context, data, failedTask, closeTask );
                }

                @Override
                public void onFailure(@NonNull @NotNull String msg) {
                    if (failedTask != null)  {
                        failedTask.run();
                    }
                }
            });
        } else {
            showOldSign(context, true, failedTask, closeTask);
        }
    }


    /**
     * 逻辑上报弹窗，需要判断当前是否可以显示这个弹窗；
     * @param context
     */
    public static void popupCheckShowSign(Context context,
                                          Runnable failedTask,
                                          Runnable closeTask) {
        if (!NewbieCheckinManager.getInstance().isNewbieCheckinFinish()) {

            // Wraps both callbacks so that isShowing is cleared however the popup ends.
            showNewSign(context, ()->{
                if (failedTask != null) {
                    failedTask.run();
                }
                isShowing = false;
            },  ()->{
                if (closeTask != null) {
                    closeTask.run();
                }
                isShowing = false;
            });

        } else if (failedTask != null){
            failedTask.run();
        }
    }


    /**
     * 展示新人签到。
     * @param context
     */
    private static void showNewSign(Context context,
                                    Runnable failedTask,
                                    Runnable closeTask) {

        if (NewbieCheckinManager.getInstance().isNewbieCheckinFinish()) {
            if (failedTask != null) {
                failedTask.run();
            }
            return;
        }

        // 如果新人引导未完成的时候，不展示任何新人签到弹窗； （避免新人签到弹窗跟新人引导重复问题）
        if (TeamBattleGuideHelper.getInstance().getIsInHomeGuide() ||
                NewbieCheckinManager.getInstance().getIsInNewbieGuide() ||
                FarmGuideManager.getInstance().inGuide) {

            if (failedTask != null) {
                failedTask.run();
            }
            return;
        }

        // 防止连点；
        if ( (System.currentTimeMillis() - lastShowTime) < 1000 || isShowing) {
            // The failedTask passed from popupCheckShowSign clears isShowing. The flag is saved
            // and restored so a popup that is still open stays marked as showing.
            boolean wasShowing = isShowing;
            if (failedTask != null) {
                failedTask.run();
            }
            isShowing = wasShowing;
            return;
        }

        // Set before the asynchronous fetch, so a second call made while the request is pending is
        // rejected.
        isShowing = true;

        NewbieCheckinManager.getInstance().getNewbieCheckinState(new NewbieCheckinGetStateHandler.Callback() {
            @Override
            public void onSuccessful(@NonNull @NotNull NewbieCheckinConfig.AllRewardState data) {
                lastShowTime = System.currentTimeMillis();

                // Only a state with a reward still claimable opens the view; otherwise the request
                // ends as a failure.
                if (NewbieCheckinManager.getInstance().hasRewardCanGet(data)) {
                    NewbieCheckinView.show(context, data, failedTask, closeTask );
                } else {
                    if (failedTask != null) {
                        failedTask.run();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull @NotNull String msg) {
                if (failedTask != null) {
                    failedTask.run();
                }
            }
        });
    }


    /**
     * 展示老的签到
     * @param context
     */
    private static void showOldSign(Context context, boolean jumpBack,
                                    Runnable failedTask,
                                    Runnable closeTask) {
        // The jump sends failure to failedTask and the return from the opened screen to closeTask.
        int actId = ActivityCenterManager.getInstance().findActId(1, 2);
        String url = "snake://activityCenter" + "?act_id=" + actId;

        JumpManager.doJumpByUrl(context, url, -1, new IJumpChain.IJumpCallback() {
            @Override
            public void onJumpFailed() {
                if (failedTask != null) {
                    failedTask.run();
                }
            }

            @Override
            public void onJumpBack() {
                if (closeTask != null) {
                    closeTask.run();
                }
            }
        });
    }

}
