/*
 * Drives the UI after the player's snake dies in a single-player match. onBeKilled either ends the
 * match at once or shows the revive screen; with the death camera on, the screen can appear after
 * a 1700 ms delay. Cancelling the revive screen also leads to doGameEnd. doGameEnd shows a loading
 * dialog while OffGameOverManager submits the end data. It then applies the server's returned data
 * (popup order, hatch egg progress, floating info, rewards) and shows OffGameOverView. The static
 * useFreeChance and reviveCount hold revive state that getReviveCount and haveNoChanceRevive read.
 */
package com.talvavia.snake.module.game.logic;

import android.app.Activity;
import android.content.Context;

import com.talvavia.ad.base.IAdShowCallback;
import com.talvavia.snake.endless.IGameProvider;
import com.talvavia.snake.endless.entity.GameEndData;
import com.talvavia.snake.helper.statictics.part.BaseStaticsHelper;
import com.talvavia.snake.helper.statictics.part.PerfStaticsUtil;
import com.talvavia.snake.helper.statictics.part.TeachGuideStaticsHelper;
import com.talvavia.snake.helper.statictics.part.UserHashIndexUtil;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.model.entity.activity.hatchagg.HatchEgg;
import com.talvavia.snake.model.entity.game.FloatingInfo;
import com.talvavia.snake.model.entity.game.OffGameScoreInfo;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.eventbus.gameend.MediaRecordEvent;
import com.talvavia.snake.model.manager.activity.PromotionManager;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.model.manager.social.rank.FriendRankManage;
import com.talvavia.snake.module.advertisement.ADHelper;
import com.talvavia.snake.module.game.GameTypeUtil;
import com.talvavia.snake.module.game.logic.entity.GameErrorInfo;
import com.talvavia.snake.module.game.state.GameStateCompat;
import com.talvavia.snake.module.game.ui.GameRevivalView;
import com.talvavia.snake.module.game.ui.foodfloater.FoodFloaterRepo;
import com.talvavia.snake.module.game.ui.gameover.ClanCupToast;
import com.talvavia.snake.module.game.ui.gameover.OffGameOverView;
import com.talvavia.snake.module.game.util.StatisticHelper;
import com.talvavia.snake.module.game.util.ReviveDialogView;
import com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.logicProcessor.GameLogicProcessProxy;
import com.talvavia.snake.module.hatchegg.HatchEggConfigHelper;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;
import com.talvavia.snake.module.reward.newplayerreward.MeetupABManager;
import com.talvavia.snake.net.http.handler.SendScoreHandler;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.storage.UserPrefUtil;
import com.talvavia.snake.ui.widget.progressdialog.ProgressDialogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 处理对局结束的界面逻辑
 */
public class OffGameOverUiHelper {
    /**
     * These are public and static, and nothing in this class assigns them. haveNoChanceRevive
     * reads only reviveCount; getReviveCount reads both.
     */
    public static boolean useFreeChance;
    public static int reviveCount;


    /**
     * 触发插页广告
     */
    public static void checkShowInterstitial(Context context, Runnable next) {

        // Endless games use ad position 101, and every other game type uses 102.
        int position = GameTypeUtil.getGameType() == GameTypeUtil.GAME_TYPE_ENDLESS ? 101 : 102;

        // next runs whether the ad is skipped, fails or succeeds, so the end flow goes on in each
        // case.
        if (!ADHelper.canShowInterstitial()) {
            if (next != null) {
                next.run();
            }
            return;
        }

        ADHelper.showInterstitialAfterGame(context
                , position
                , new IAdShowCallback() {
                    @Override
                    public void onFail(String code, String message) {
                        if (next != null) {
                            next.run();
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        if (next != null) {
                            next.run();
                        }
                    }
                }
        );
    }

    /**
     * 执行结束对局
     */
    public static void doGameEnd(Context context, GameEndData param) {
        // The steps run in this order: notify the exit, bump the stored played count, post
        // recording event 3, log the guide finish for guide matches, then submit the end data.
        GameStateCompat.notifyExitGame();
        // 保存和修改限时模式和无尽模式的游玩场次
        UserPrefUtil.getInstance().setInt("EndlessLimitModePlayedCount", UserPrefUtil.getInstance().getInt("EndlessLimitModePlayedCount", 0) + 1);
        //录制相关
        MediaRecordEvent.post(3);

        if (param.isGuide) {
            BaseStaticsHelper.onNormalEvent(TeachGuideStaticsHelper.GuideStartGameAndFinish);
        }

        requestGameOverData(context, param);
    }

    /**
     * A free chance counts as one extra revive: a reviveCount of 2 with useFreeChance set gives 3.
     */
    public static int getReviveCount() {
        if (useFreeChance) {
            return reviveCount + 1;
        }
        return reviveCount;
    }

    private static void requestGameOverData(Context context, GameEndData endParam) {
        Activity activity = ContextUtil.scanActivity(context);

        // Each request gets a new error object. isInNet is set only on success, isSysError only
        // when the rank is "0", and errorMsg only on failure.
        final GameErrorInfo gameErrorInfo = new GameErrorInfo();
        gameErrorInfo.reset();

        final ProgressDialogUtil progressDialog = new ProgressDialogUtil();
        // The loading dialog is hidden in both callbacks.
        progressDialog.showLoading(context, null, false);

        // The pending network callback holds the activity only weakly, and each use checks again
        // for null.
        final WeakReference<Activity> refAct = new WeakReference<>(activity);
        OffGameOverManager.requestGameOverData(context, endParam, new SendScoreHandler.Callback() {
            @Override
            public void onSuccess(OffGameScoreInfo scoreInfo) {
                progressDialog.hideLoading();

                //服务端返回了结算弹窗顺序时覆盖本地配置
                if (scoreInfo.new_end_popup_order1 != null && scoreInfo.new_end_popup_order1.length > 0) {
                    // An empty or null array from the server keeps the local popup order.
                    ConfigManager.getInstance().getmConfig().showAdConfig.adPopupsConfig.newEndPopupOrder1 = scoreInfo.new_end_popup_order1;
                }

                Activity act = refAct.get();
                // initPopupManager is called after the server popup order has been written to the
                // config.
                if (act instanceof IGameProvider) {
                    ((IGameProvider) act).initPopupManager();
                }

                // Meetup A/B 测试处理
                MeetupABManager.getInstance().updateUseMeetUpV2(scoreInfo);

                if (scoreInfo.hatchEgg != null) {
                    // 处理孵蛋计划数据更新
                    HatchEgg hatchEgg = scoreInfo.hatchEgg;
                    HatchEggConfigHelper.getInstance().updateEggProgress(hatchEgg.eggInfoList, hatchEgg.hatched);
                }

                if (scoreInfo.floatingInfo != null) {
                    FloatingInfo info = scoreInfo.floatingInfo;
                    FoodFloaterRepo.getInstance().updateFloatingInfo(info);
                }

                //统计返回的筹码数量，其余奖励保存
                int chouma = 0;
                // Colorful beans are summed, and all other rewards are saved. For a list of bean
                // 5, piece X and bean 3, chouma becomes 8 and only X is saved. With a null list,
                // chouma stays 0.
                if (scoreInfo.endlessRewardList != null) {
                    List<RewardInfo> dropItemList = new ArrayList<>();
                    for (RewardInfo infoItem : scoreInfo.endlessRewardList) {
                        if (infoItem.type == RewardInfo.REWARD_TYPE_COLORFUL_BEAN) {
                            chouma = chouma + infoItem.num;
                        } else {
                            dropItemList.add(infoItem);
                        }
                    }
                    PromotionManager.savePromotionReward(dropItemList);
                }

                //结束时的奖励筹码存储到结算界面相关信息中。
                scoreInfo.colorfulBean = chouma;

                if (scoreInfo.rank.equals("0")) {
                    // A rank of "0" still shows the game-over view, but flagged as a system error.
                    gameErrorInfo.isSysError = true;
                }

                gameErrorInfo.isInNet = true;

                // A game provider first plays its launch animation and shows the view on
                // completion, but only if the activity still exists then.
                if (refAct.get() != null) {
                    //如果activity为IGameProvider，动画结束后显示gameOverView，否则直接显示
                    if (refAct.get() instanceof IGameProvider) {
                        ((IGameProvider) refAct.get()).startLaunch1(scoreInfo, endParam, () -> {
                            if (refAct.get() != null) {
                                OffGameOverView.show(refAct.get(), endParam, scoreInfo, gameErrorInfo);
                            }
                        });
                    } else {
                        OffGameOverView.show(refAct.get(), endParam, scoreInfo, gameErrorInfo);
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {
                progressDialog.hideLoading();
                gameErrorInfo.errorMsg = errorMsg;
                if (refAct.get() != null) {
                    // On failure the game-over view gets a null scoreInfo, and the error message
                    // goes in gameErrorInfo.
                    OffGameOverView.show(refAct.get(), endParam, null, gameErrorInfo);
                }
            }
        });
    }

    /**
     * 显示game over 额外内容
     */
    public static void showGameOverExtra(Context context, OffGameScoreInfo scoreInfo) {
        // The clan cup toast is always shown. Piece rewards are saved and shown only when the list
        // is non-empty.
        ClanCupToast.showToast(context, scoreInfo.cup);

        //碎片奖励
        if (scoreInfo.pieceList != null && scoreInfo.pieceList.size() > 0) {
            PromotionManager.savePromotionReward(scoreInfo.pieceList);
            GeneralRewardView.show(context, scoreInfo.pieceList);
        }
    }

    /**
     * The revive limit is the number of level configs for the mode, so any other game type has a
     * limit of 0 and always returns true. With 3 endless entries, a reviveCount of 3 returns true
     * and 2 returns false. The free chance is not counted here.
     */
    public static boolean haveNoChanceRevive() {
        int gameType = GameTypeUtil.getGameType();
        int maxRevivePassIndex = 0;

        if (gameType == GameTypeUtil.GAME_TYPE_ENDLESS) {
            maxRevivePassIndex = ConfigManager.getInstance().getmConfig().offlineGameConfig.endlessLevelConfig.size();
        } else if (gameType == GameTypeUtil.GAME_TYPE_TIME_LIMIT) {
            maxRevivePassIndex = ConfigManager.getInstance().getmConfig().offlineGameConfig.limitLevelConfig.size();
        }
        int useRevive = reviveCount;

        return useRevive >= maxRevivePassIndex;
    }


    /**
     * 弹出复活界面的对局数据对象
     */
    public static class ReviveUserData {
        int length;
        int killCount;
        int gameType;
        int survivialTime;
        int destroyLength;
        int skinId;
        int deadReason;
        String dieArea;
        int reviveCount;
        boolean useFreeChance;


        GameEndData gameEndParam;
        HashMap<String, String> data = new HashMap<>();

        public ReviveUserData(GameEndData param) {
            this.gameEndParam = param;
            length = param.length;
            killCount = param.kill;
            gameType = param.gameType;
            survivialTime = param.survivalTime;
            destroyLength = param.destroyLength;
            skinId = param.skinId;
            deadReason = param.deadReason;
            dieArea = param.dieArea;
            reviveCount = param.reviveCount;
            useFreeChance = param.useFreeChance;

            //用于复活界面的数据上报
            data.put("length", "" + length);
            data.put("killCount", "" + killCount);
            data.put("gameType", "" + gameType);
            data.put("skinId", "" + skinId);
            data.put("survivialTime", "" + survivialTime);
            data.put("destroyLength", "" + destroyLength);
            data.put("hash_index", String.valueOf(UserHashIndexUtil.getHashIndex()));
            // Inside this class, this call resolves to the instance method, so it uses the copied
            // param values rather than the outer static fields.
            data.put("reviveCount", String.valueOf(getReviveCount()));
            data.put("reliveTypes", OffGameRevivalHelper.getReviveTypeRecord(gameType));

            //此时并未刷新玩家分数
            data.put("newScore", String.valueOf(FriendRankManage.check2ShowNewRecord(length, gameType)));
        }

        /**
         * The param's free chance adds one: a reviveCount of 1 with useFreeChance set gives 2.
         */
        public int getReviveCount() {
            if (useFreeChance) {
                return reviveCount + 1;
            } else {
                return reviveCount;
            }
        }

        public HashMap<String, String> getData() {
            return data;
        }

        public int getDeadReason() {
            return deadReason;
        }

        public int getDestroyLength() {
            return destroyLength;
        }

        public String getDieArea() {
            return dieArea;
        }

        public GameEndData getGameEndParam() {
            return gameEndParam;
        }

        public int getGameType() {
            return gameType;
        }

        public int getKillCount() {
            return killCount;
        }

        public int getLength() {
            return length;
        }

        public int getSkinId() {
            return skinId;
        }


        /**
         * Reads through the held GameEndData rather than a value copied in the constructor.
         */
        public int getStartLength() {
            return gameEndParam.startLength;
        }

        public int getSurvivialTime() {
            return survivialTime;
        }
    }

    /**
     * 死亡后结束对局或展示复活界面
     *
     * @param data 死亡实体类
     */
    public static void onBeKilled(Context context, GameEndData data, boolean isUnlock) {
        // 没有复活机会时直接结束对局
        if (haveNoChanceRevive() || isUnlock) {
            // isUnlock ends the match even when revives remain.
            doGameEnd(context, data);
        } else {
            //开启death camera后，1700ms后再展示复活界面
            final Runnable needRunTask = () -> {
                // Built inside the task, so with the camera delay the new-record check runs 1700
                // ms after the death.
                final ReviveUserData reviveUserData = new ReviveUserData(data);
                //统计显示复活界面
                PerfStaticsUtil.onNormalMapEvent("endless_show_revive", reviveUserData.getData());

                //对局结束时记录该次对局的时间
                StatisticHelper.recordDailyEndlessAndLimitGameEndTime();
                //保存共计在线时间到sp
                StatisticHelper.saveDailyEndlessAndLimitGameTime();
                //记录真正的开始时间
                UserPrefUtil.getInstance().setLong("KEY_ENDLESS_AND_LIMIT_MODE_GAME_REAL_START_TIME", StatisticHelper.getDailyEndlessAndLimitGameStartTime());
                //更新当日开始游戏时间
                StatisticHelper.recordDailyEndlessAndLimitGameStartTime();

                // The stored start time is read into the real-start key before
                // recordDailyEndlessAndLimitGameStartTime overwrites it. Swapping those two steps
                // would lose the original start.
                showRevive(context, reviveUserData);
            };

            //判断是否开启death camera
            if (GameLogicProcessProxy.useDeathCamera) {
                //通知Activity 隐藏游戏面板
                Activity activity = ContextUtil.scanActivity(context);
                // Only a game provider activity hides its panel and gets the delay; any other
                // activity shows the revive screen at once.
                if (activity instanceof IGameProvider) {
                    ((IGameProvider) activity).hideGamePanelView();
                    //延迟1700ms后展示复活界面
                    RxSchedulers.runUI(needRunTask, 1700L, TimeUnit.MILLISECONDS);
                } else {
                    needRunTask.run();
                }
            } else {
                needRunTask.run();
            }
        }
    }

    /**
     * 展示复活界面
     */
    private static void showRevive(Context context, ReviveUserData reviveUserData) {

        GameRevivalView.show(context, reviveUserData, new GameRevivalView.CloseListener() {
            @Override
            public void onCancel() {
                // Cancelling ends the match with the original end data, which runs the full submit
                // and game-over flow.
                doGameEnd(context, reviveUserData.getGameEndParam());
            }

            /**
             * 广告观看成功后展示免费复活界面
             */
            @Override
            public void onWatchedSuccess() {
                // A watched ad leads to the free revive view instead of ending the match.
                ReviveDialogView.showFreeReviveView(context);
            }
        });
    }
}
