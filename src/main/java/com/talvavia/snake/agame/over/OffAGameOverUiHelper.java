/*
 * Drives the end of a life-mode game: it uploads the result through OffGameOverManager and, from
 * the callback, either continues to the game-over flow or shows a LifeModeRankDialog for the
 * failed upload. The network-error dialog can restart the whole upload with the same numbers or
 * skip straight to the game-over flow. showGameOverLogic orders the interstitial ad against the
 * game-over request on the view, and then checks for the revive pack offer through
 * OffGameChargeLogic. Every dialog, ad and event takes its context from the AGameView passed in.
 */
package com.talvavia.snake.agame.over;

import android.view.View;

import com.talvavia.snake.agame.game.AGameView;
import com.talvavia.snake.agame.game.point.ACollisionInfo;
import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.model.entity.game.OffGameScoreInfoLife;
import com.talvavia.snake.model.manager.social.rank.FriendRankManage;
import com.talvavia.snake.module.advertisement.ADHelper;
import com.talvavia.snake.module.advertisement.ADManager;
import com.talvavia.snake.module.game.GameTypeUtil;
import com.talvavia.snake.module.game.logic.OffGameUserAdHelper;
import com.talvavia.snake.module.home.main.logic.OnlineBetaManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.http.handler.SendExciteScoreHandler;
import com.talvavia.snake.ui.widget.progressdialog.ProgressDialogUtil;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

public class OffAGameOverUiHelper {
    /**
     * The view that supplies the context for dialogs, ads and analytics and that receives
     * requestGameOver.
     */
    private AGameView gameView;

    public OffAGameOverUiHelper(AGameView gameView) {
        this.gameView = gameView;
    }

    /**
     * 结束游戏
     */
    private void  showGameOverLogic(OffGameScoreInfoLife info) {
        // Counts the play before anything is shown. Both ad flags are read once here, so the
        // game-over request and the delayed ad attempt use the same answers even if the ad state
        // changes during the delay.
        OffGameUserAdHelper.getInstance().addPlayTimesForChallenge();
        final boolean isCanShowInter = ADHelper.canShowInterstitial();
        final boolean isShowInterBefore = ADManager.getInstance().isAdBefore();

        // Kept as a runnable so each branch below can run it at once or post it after the ad
        // delay; it passes the captured interstitial flag to the view.
        Runnable runnable = () -> gameView.requestGameOver(info, isCanShowInter);

        // The same delay serves both orders: after a shown ad and before ending the game, or after
        // ending the game and before trying the ad.
        int gameinterADDelay = ADManager.getInstance().getDelayLoadTime();

        // In ad-first mode the game-over request waits for the delay only when the interstitial is
        // allowed and actually shows; if it is not allowed or fails to show, the game ends
        // immediately.
        if (isShowInterBefore) {
            if (isCanShowInter) {
                // 先展示插屏，展示成功则延时结束游戏
                boolean isShow = ADHelper.showInterstitialAfterGame(gameView.getContext(), 103);
                if (isShow) {
                    MainHandlerUtil.postDelay(runnable, gameinterADDelay);
                } else {
                    runnable.run();
                }
            } else {
                runnable.run();
            }
        } else {
            // Otherwise the game ends first and the ad attempt is posted after the delay; the
            // posted check uses the flag captured above rather than asking again, and its show
            // result is not used.
            runnable.run();
            // 先结束游戏，再延时执行插屏
            MainHandlerUtil.postDelay(() -> {
                if (isCanShowInter) {
                    ADHelper.showInterstitialAfterGame(gameView.getContext(), 103);
                }
            }, gameinterADDelay);
        }
        //Check and show sell dialog.
        check2ShowAdAndAlivePack();
    }

    /**
     * 上传成绩并根据结果显示结束界面
     * @param finishInfo   游戏过程数据
     * @param length       总长度
     * @param kill         总击杀
     * @param score        总成绩
     * @param comboMax     总连杀
     * @param add_gold_coin 总进金币
     */
    public  void  showGameOverViewFromServer(final AGameView.FinishInfo finishInfo, final int length, final int kill, final int score, final int comboMax, final int comboExtra
            , int add_gold_coin, final int skinId, final int userHelmet,
                                             final int aliveTime, final int appleReliveCount, final int adReliveCount, final boolean canRelive, final boolean needProgressDialog) {
        // The loading indicator is shown only when asked; the same flag is stored on the info, so
        // a retry from the network dialog asks again.
        ProgressDialogUtil loadingDialog = null;
        if (needProgressDialog) {
            loadingDialog = new ProgressDialogUtil();
            loadingDialog.showLoading(gameView.getContext(), null, true);
        }
        // Local result used when the upload fails: the network-error dialog shows it and a retry
        // re-sends it, so every value that showGameOverViewFromServer takes, apart from
        // finishInfo, is stored on it.
        final OffGameScoreInfoLife offGameScoreInfoLife = new OffGameScoreInfoLife();
        offGameScoreInfoLife.add_gold_coin = add_gold_coin;
        // Predicts the balances the server would return: the count of prop 20005 minus userHelmet,
        // and current gold plus gold earned; e.g. a count of 3 with 1 used gives 2, and 100 coins
        // plus 25 earned gives 125.
        offGameScoreInfoLife.remain_helmet = LoginHelper.getPropCount(20005) - userHelmet;
        offGameScoreInfoLife.remain_gold_coin = LoginHelper.getGoldCoin() + add_gold_coin;
        offGameScoreInfoLife.limit_text = null;

        offGameScoreInfoLife.score = score;
        offGameScoreInfoLife.killCount = kill;
        offGameScoreInfoLife.length = length;
        offGameScoreInfoLife.skinId = skinId;
        offGameScoreInfoLife.useHelmet = userHelmet;
        offGameScoreInfoLife.comboMax = comboMax;
        offGameScoreInfoLife.comboExtra = comboExtra;
        offGameScoreInfoLife.aliveTime = aliveTime; // 生存时长
        offGameScoreInfoLife.appleReliveCount = appleReliveCount;
        offGameScoreInfoLife.adReliveCount = adReliveCount;
        offGameScoreInfoLife.canRelive = canRelive;
        offGameScoreInfoLife.needProgressDialog = needProgressDialog;
        // Computed before the upload starts, and so before the success path in OffGameOverManager
        // calls updateScoreRefreshRank; the same value is copied onto the server's info.
        final boolean newRecord = offGameScoreInfoLife.isNewRecord = FriendRankManage.check2ShowNewRecord(score, 8);
        // Final copy so the anonymous callback can hide the same loading dialog on either outcome.
        ProgressDialogUtil progressDialogUtilFinal = loadingDialog;
        OffGameOverManager.updateScore(length, kill, score, comboMax, comboExtra, appleReliveCount, adReliveCount, add_gold_coin, skinId, userHelmet,
                aliveTime, OffGameOverManager.UPDATE_SCORE_NORMAL, new SendExciteScoreHandler.Callback() {
                    // isInNet becomes true only in onSuccess, so a failed request leads
                    // check2ShowView to the network-error dialog.
                    boolean isInNet = false, isSysError = false;

                    @Override
                    public void onSuccess(OffGameScoreInfoLife info) {
                        if (progressDialogUtilFinal != null) {
                            progressDialogUtilFinal.hideLoading();
                        }
                        isInNet = true;
                        // The played values are written over the server's info while its balance
                        // fields stay as returned, so the game-over flow shows what was played
                        // together with the server's balances.
                        info.score = score;
                        info.killCount = kill;
                        info.length = length;
                        info.skinId = skinId;
                        info.useHelmet = userHelmet;
                        info.comboMax = comboMax;
                        info.comboExtra = comboExtra;
                        info.aliveTime = aliveTime;
                        info.canRelive = canRelive;
                        info.needProgressDialog = needProgressDialog;
                        info.isNewRecord = newRecord;
                        info.appleReliveCount = appleReliveCount;
                        info.adReliveCount = adReliveCount;
                        // Any exception while building or sending the analytics event is caught
                        // and dropped, so check2ShowView still runs.
                        try {
                            new AppStaticsUtil
                                    .EventBuilder(OffAGameOverUiHelper.this.gameView.getContext())
                                    .eventId("ChallengeModeEndGame") //游戏结束 -> 挑战模式
                                    .addParam("game_mode_id", String.valueOf(GameTypeUtil.getGameType()))
                                    .addParam("top_score", OnlineBetaManager.getInstance().getMaxLength())
                                    .addParam("top_kill", OnlineBetaManager.getInstance().getMaxKill())
                                    .addParam("score", finishInfo.score)
                                    .addParam("kill_times", finishInfo.killCount)
                                    .addParam("game_duration", finishInfo.getAliveTimeForStatics())
                                    .addParam("use_helmet_times", finishInfo.useHelmet)
                                    .addParam("collect_moneybag_times", finishInfo.collectMoneyBag)
                                    .addParam("collect_bean", finishInfo.gainLegumina)
                                    .addParam("use_electric_times", finishInfo.useElectric)
                                    .addParam("collect_cola_times", finishInfo.collectCola)
                                    .addParam("collect_battery_times", finishInfo.collectBattery)
                                    .addParam("collect_hamburger_times", finishInfo.collectHamburger)
                                    .addParam("collect_power_star_times", finishInfo.collectPowerStar)
                                    .addParam("collect_magnet_times", finishInfo.collectMagnet)
                                    .addParam("collect_double_times", finishInfo.collectDouble)
                                    .addParam("hit_stone_times", finishInfo.hitStone)
                                    .addParam("magnet_level", LoginHelper.getLifePropLevel(80001))
                                    .addParam("cola_level", LoginHelper.getLifePropLevel(80002))
                                    .addParam("battery_level", LoginHelper.getLifePropLevel(80003))
                                    .addParam("power_star_level", LoginHelper.getLifePropLevel(80004))
                                    .addParam("double_level", LoginHelper.getLifePropLevel(80005))
                                    .addParam("moneybag_level", LoginHelper.getLifePropLevel(80006))
                                    .addParam("hamburger_level", LoginHelper.getLifePropLevel(80007))
                                    .addParam("rescue_times", gameView.reliveView.getTotalRevive())
                                    .addParam("is_first", OnlineBetaManager.getInstance().isFirst(8))
                                    .addParam("die_reason", ACollisionInfo.getReasonForStatics(finishInfo.mortalType))
                                    .addParam("end_reason", 1)
                                    .sendToSensor();
                        } catch (Exception e) {
                        }
                        check2ShowView(info);
                    }
                    // Chooses the next screen: the network-error dialog when the upload did not
                    // succeed, the system-error dialog when isSysError is set, and otherwise the
                    // normal game-over flow.
                    private void check2ShowView(OffGameScoreInfoLife info) {
                        if (!isInNet) {
                            doShowNetErrorDialog(finishInfo, info);
                        } else if (isSysError) {
                            doShowSystemErrorDialog(info);
                        } else {
                            showGameOverLogic(info);
                        }
                    }
                    @Override
                    public void onFail(String retMsg) {
                        if (progressDialogUtilFinal != null) {
                            progressDialogUtilFinal.hideLoading();
                        }
                        // Falls back to the locally built info, whose balances are the predicted
                        // ones from above.
                        check2ShowView(offGameScoreInfoLife);
                    }
                });
    }

    /**
     * 显示网络错误的视图
     */
    private void doShowNetErrorDialog(final AGameView.FinishInfo finishInfo, final OffGameScoreInfoLife offGameScoreInfoLife) {
        // Cancel accepts the failure and runs the normal game-over flow with the local info; retry
        // calls showGameOverViewFromServer again with the stored values, so a second failure
        // reopens this dialog.
        LifeModeRankDialog.showNetErrorDialog(gameView.getContext(),
                offGameScoreInfoLife.score,
                offGameScoreInfoLife.add_gold_coin
                , new SingleClickListener() {
                    @Override
                    public void onClicked(View v) {
                        showGameOverLogic(offGameScoreInfoLife);
                    }
                }, new SingleClickListener() {
                    @Override
                    public void onClicked(View v) {
                        showGameOverViewFromServer(finishInfo, offGameScoreInfoLife.length, offGameScoreInfoLife.killCount, offGameScoreInfoLife.score, offGameScoreInfoLife.comboMax
                                , offGameScoreInfoLife.comboExtra, offGameScoreInfoLife.add_gold_coin, offGameScoreInfoLife.skinId, offGameScoreInfoLife.useHelmet,
                                offGameScoreInfoLife.aliveTime, offGameScoreInfoLife.appleReliveCount, offGameScoreInfoLife.adReliveCount, offGameScoreInfoLife.canRelive, offGameScoreInfoLife.needProgressDialog);
                    }
                });
    }

    /**
     * 显示系统错误的视图
     */
    private void doShowSystemErrorDialog( final OffGameScoreInfoLife offGameScoreInfoLife) {
        // The system-error dialog has a single button, which continues to the normal game-over
        // flow with the same info.
        LifeModeRankDialog.showSystemErrorDialog(gameView.getContext(), offGameScoreInfoLife.score,
                offGameScoreInfoLife.add_gold_coin,
                new SingleClickListener() {
                    @Override
                    public void onClicked(View v) {
                        showGameOverLogic(offGameScoreInfoLife);
                    }
                });
    }

    /**
     * Check and show sell dialog @see {@link OffGameChargeLogic}
     */
    public void check2ShowAdAndAlivePack() {

        //Check and show AliveSellPackDialog
        OffGameChargeLogic.check2ShowSellPackDialog(gameView.getContext());
    }
}
