/*
 * Second-queue step that flags the forced team battle guide after a game. Both checks share one
 * core: remote force_guide equals 1, a qualifying or team unlock is set, the stored shown flag is
 * false, and the latest ping is under 100 ms. canShowTeamGuide also requires a newbie check-in
 * condition, and it may store team unlock state and post an unlock event.
 * justJudgeCanShowTeamGuide makes no writes and is the check the interstitial step uses.
 */
package com.talvavia.snake.module.game.logic.popup;

import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.model.entity.game.OffGameScoreInfo;
import com.talvavia.snake.model.eventbus.teambattle.TeamBattleHomeUnlockEvent;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.game.ui.gameover.OffGameOverPresenter;
import com.talvavia.snake.module.guide.TeamBattleGuideHelper;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.newbie.NewbieCheckinManager;
import com.talvavia.snake.net.tcp.PingUtil;
import com.talvavia.snake.storage.PrefUtil;

import org.greenrobot.eventbus.EventBus;

public class TeamGuidePopupLogic extends OffGameOverPopupLogic<OffGameOverPresenter> {
    public static final String PRIORITY = "teamGuide";

    public static boolean canShowTeamGuide(OffGameScoreInfo gameScoreInfo) {
        int forceGuide = ConfigManager.getInstance().getmConfig().olGameConfig.qualifying.force_guide;
        int unlock = gameScoreInfo.qualifyingUnlock;
        int teamUnlock = LoginHelper.getTeamUnLock();
        boolean hasShown = PrefUtil.getInstance().getBoolean("has_shown_team_battle_force_guide_v1", false);
        // 暂定100ms
        boolean rttLow = PingUtil.getLatestRtt() < 100;

        // 击杀解锁直接进行一次缓存到团队解锁中避免出现异常问题
        if (unlock == 1 && teamUnlock == 0) {
            LoginHelper.saveTeamLock(2);
            EventBus.getDefault().post(new TeamBattleHomeUnlockEvent());
        }

        // Example: force_guide 1, qualifyingUnlock 0 and a stored team unlock of 2 still enable
        // it, while force_guide 0 disables it whatever the unlock values.
        boolean remoteEnable = forceGuide == 1 && (unlock == 1 || teamUnlock == 2);

        // Past the shared gate, any one newbie condition is enough: the newbie forced guide was
        // shown, the first-day reward can't be claimed, or check-in is finished.
        return remoteEnable && !hasShown && rttLow
                && (NewbieCheckinManager.getInstance().getNewbieForceGuideShown()
                || !NewbieCheckinManager.getInstance().isFirstDayRewardCanGet()
                || NewbieCheckinManager.getInstance().isNewbieCheckinFinish());
    }

    public static boolean justJudgeCanShowTeamGuide(OffGameScoreInfo gameScoreInfo) {
        int forceGuide = ConfigManager.getInstance().getmConfig().olGameConfig.qualifying.force_guide;
        int unlock = gameScoreInfo.qualifyingUnlock;
        int teamUnlock = LoginHelper.getTeamUnLock();
        boolean hasShown = PrefUtil.getInstance().getBoolean("has_shown_team_battle_force_guide_v1", false);
        // 暂定100ms
        boolean rttLow = PingUtil.getLatestRtt() < 100;

        boolean remoteEnable = forceGuide == 1 && (unlock == 1 || teamUnlock == 2);

        // Leaves out the newbie conditions, so it can be true where canShowTeamGuide is false, and
        // the interstitial step skips the ad in that case.
        return remoteEnable && !hasShown && rttLow;
    }

    @Override
    public void onEnter(PopupLogicData<OffGameOverPresenter> logicData) {
        OffGameOverPresenter presenter = logicData.extra;
        Runnable onAllFinish = logicData.nextTask;
        // 展示强制指引
        if (presenter == null) {
            doNextLogic(pollQueue2Logic(), logicData);
            return;
        }
        OffGameScoreInfo gameScoreInfo = presenter.getGameScoreInfo();
        if (gameScoreInfo == null) {
            doNextLogic(pollQueue2Logic(), logicData);
            return;
        }
        if (canShowTeamGuide(gameScoreInfo)) {
            // Only sets a flag on the guide helper; the guide is not displayed here, and the shown
            // pref is not written here.
            TeamBattleGuideHelper.getInstance().setIsNeedTeamBattleGuide(true);
            // Runs the finish callback after 50 ms, so any remaining second-queue logics are
            // skipped.
            MainHandlerUtil.postDelay(onAllFinish, 50L);
        } else {
            doNextLogic(pollQueue2Logic(), logicData);
        }
    }
}
