/*
 * Coordinates the popups shown after an offline game through two ordered queues of popup logic
 * classes. The constructor registers each known logic under its name. loadConfigLogic must run
 * before a launch; it fills the queues from the remote ad config's two name arrays and drops
 * unknown names. startLaunch1 and startLaunch2 wrap the finish callback in a shared data object
 * and dispatch the first class. Each step then either polls the next class itself or shows a popup
 * that ends the queue through that callback. Polling consumes the queues, so each launch needs a
 * fresh load.
 */
package com.talvavia.snake.module.game.logic.popup;

import androidx.annotation.NonNull;

import com.talvavia.snake.app.config.ShowAdConfig;
import com.talvavia.snake.endless.entity.GameEndData;
import com.talvavia.snake.helper.logic.internal.ChainedManager;
import com.talvavia.snake.model.entity.game.OffGameScoreInfo;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.game.ui.gameover.OffGameOverPresenter;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 游戏结束时界面展示控制逻辑
 */
public class OffGameOverPopupManager extends ChainedManager {

    /**
     * Maps config names to classes; the first registration for a name wins.
     */
    private final Map<String, Class<? extends OffGameOverPopupLogic<?>>> logics = new HashMap<>();
    /**
     * Logics here receive OffGameOverQueue1Data and poll through pollQueue1Logic.
     */
    final Queue<Class<? extends OffGameOverPopupLogic<?>>> queue1 = new ConcurrentLinkedQueue<>();
    /**
     * Logics here receive the presenter, so a config name must be placed in the queue that matches
     * its logic's data type.
     */
    final Queue<Class<? extends OffGameOverPopupLogic<?>>> queue2 = new ConcurrentLinkedQueue<>();

    public OffGameOverPopupManager() {
        registerLaunchLogic();
    }

    private void registerLogic(String logicName, Class<? extends OffGameOverPopupLogic<?>> cls) {
        // An existing mapping is kept, but the class still goes to the inherited registerLogic on
        // every call.
        if (!logics.containsKey(logicName)) {
            logics.put(logicName, cls);
        }
        registerLogic(cls);
    }

    public void loadConfigLogic() {
        // Clearing first keeps a reload from appending to entries left over from an earlier game.
        queue1.clear();
        queue2.clear();

        ShowAdConfig config = ConfigManager.getInstance().getmConfig().showAdConfig;
        if (config == null) {
            // 没有配置时两个队列都为空
            return;
        }
        ShowAdConfig.AdPopupsConfig adPopupsConfig = config.adPopupsConfig;
        // order1
        String[] newEndPopupOrder1 = adPopupsConfig.newEndPopupOrder1;
        // Names are added in array order, so ["lottery", "unknown", "interstitial"] yields the
        // lottery class and then the interstitial class; a repeated name is added twice.
        if (newEndPopupOrder1 != null && newEndPopupOrder1.length > 0) {
            for (String logicName : newEndPopupOrder1) {
                if (logics.containsKey(logicName)) {
                    queue1.add(logics.get(logicName));
                }
            }
        }
        // order2
        String[] newEndPopupOrder2 = adPopupsConfig.newEndPopupOrder2;
        if (newEndPopupOrder2 != null && newEndPopupOrder2.length > 0) {
            for (String logicName : newEndPopupOrder2) {
                if (logics.containsKey(logicName)) {
                    queue2.add(logics.get(logicName));
                }
            }
        }
    }

    /**
     * Registers nine logics, but registration alone runs none of them; only names listed in the
     * config arrays are queued.
     */
    public void registerLaunchLogic() {
        // 悬浮球&赛季排名
        registerLogic(SnakeAreaRankPopupLogic.PRIORITY, SnakeAreaRankPopupLogic.class);
        // 孵蛋
        registerLogic(HatchEggPopupLogic.PRIORITY, HatchEggPopupLogic.class);
        // 插屏
        registerLogic(InterstitialPopupLogic.PRIORITY, InterstitialPopupLogic.class);
        // 新手礼包
        registerLogic(NewPlayerPopupLogic.PRIORITY, NewPlayerPopupLogic.class);
        // 转盘
        registerLogic(LotteryPopupLogic.PRIORITY, LotteryPopupLogic.class);
        // webBanner
        registerLogic(WebBannerPopupLogic.PRIORITY, WebBannerPopupLogic.class);
        // 强制指引
        registerLogic(TeamGuidePopupLogic.PRIORITY, TeamGuidePopupLogic.class);
        // 用户调研
        registerLogic(UserSourceQAPopupLogic.PRIORITY, UserSourceQAPopupLogic.class);
        // 反馈弹窗
        registerLogic(FeedbackPopupLogic.PRIORITY, FeedbackPopupLogic.class);
    }

    /**
     * 第一队列
     */
    public void startLaunch1(@NonNull OffGameScoreInfo gameScoreInfo,
                             @NonNull GameEndData endParam,
                             @NonNull Runnable onAllFinish) {
        // With an empty queue, for example before loadConfigLogic has run, the finish callback
        // runs at once.
        if (queue1.size() < 1) {
            onAllFinish.run();
            return;
        }
        // 添加参数
        OffGameOverQueue1Data queue1Data = new OffGameOverQueue1Data(endParam, gameScoreInfo);
        OffGameOverPopupLogic.PopupLogicData<OffGameOverQueue1Data> logicData = new OffGameOverPopupLogic.PopupLogicData<>(queue1Data, onAllFinish);
        // Polling removes the first class, so the steps that follow continue from the second
        // entry.
        Class<? extends OffGameOverPopupLogic<?>> first = queue1.poll();
        doNext(first, logicData);
    }

    /**
     * 第二队列
     */
    public void startLaunch2(@NonNull OffGameOverPresenter presenter,
                             @NonNull Runnable onAllFinish) {
        // Same empty-queue shortcut as the first queue; here the presenter is the data passed
        // along.
        if (queue2.size() < 1) {
            onAllFinish.run();
            return;
        }
        OffGameOverPopupLogic.PopupLogicData<OffGameOverPresenter> logicData = new OffGameOverPopupLogic.PopupLogicData<>(presenter, onAllFinish);
        Class<? extends OffGameOverPopupLogic<?>> first = queue2.poll();
        doNext(first, logicData);
    }
}
