/*
 * Starts the survival mode for the "challengeTab" host. jump first reads the beta mode settings
 * from OnlineBetaManager and, if the mode is inactive, shows their toast instead of starting.
 * Otherwise it records the start with GameModeRef and CrashHelper, then opens AGameActivity from
 * the activity found in the context, either directly or as a first-time tutorial, and logs a usage
 * event.
 */
package com.talvavia.snake.helper.jump.internal.game;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.talvavia.annotation.jump.InjectJump;
import com.talvavia.snake.agame.AGameActivity;
import com.talvavia.snake.agame.ALifeTutorialActivity;
import com.talvavia.snake.game.status.GameModeRef;
import com.talvavia.snake.helper.jump.internal.IJumpChain;
import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.helper.statictics.CrashHelper;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.model.entity.beta.element.BetaLifeMode;
import com.talvavia.snake.module.home.main.logic.OnlineBetaManager;
import com.talvavia.snake.module.login.LoginHelper;

/**
 * 生存玩法
 */
@InjectJump(Host = ChallengeJump.Host)
public class ChallengeJump extends IJumpChain {

    public static final String Host = "challengeTab";

    @Override
    public String getHost() {
        return Host;
    }

    @Override
    public void jump(@Nullable Context context, int from, @Nullable Uri link, @Nullable IJumpCallback callback) {
        BetaLifeMode betaInfo = OnlineBetaManager.getInstance().getBetaALifeMode();
        // An inactive mode ends here with only the toast, and the callback is not notified.
        if (!betaInfo.isActive()) {
            ToastUtil.show(betaInfo.toast);
            return;
        }
        GameModeRef.StartGame(8);

        CrashHelper crashHelper = CrashHelper.getInstance();
        crashHelper.increaseLifeCount();

        // Players who have not finished the life tutorial enter it as a first-time start.
        if (LoginHelper.isLifeTutorialCompleted()) {
            AGameActivity.go(ContextUtil.scanActivity(context));
        } else {
            AGameActivity.goTutorial(ContextUtil.scanActivity(context), ALifeTutorialActivity.FROM_FIRST_TIME);
        }
        // The usage event is logged for both the direct start and the tutorial start.
        AppStaticsUtil.onNormalEvent(context, "life_game_count");
    }
}
