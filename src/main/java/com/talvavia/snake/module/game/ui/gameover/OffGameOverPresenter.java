/*
 * The presenter for the off-game result screen: it fetches the game's result, chooses between the
 * error scene (1) and the settlement scene (2), and handles restart, share and exit. getServerData
 * resets the error info, shows a progress dialog and calls OffGameOverManager. On success it
 * stores the score info, pushes its side data to several managers, and records whether the backend
 * or network failed. Success and failure both end in onNextScene(1), which decides the scene
 * through checkShowErrorScene. gameScoreInfo and gameErrorInfo are the mutable state shared by
 * these calls.
 */
package com.talvavia.snake.module.game.ui.gameover;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.talvavia.snake.endless.IGameProvider;
import com.talvavia.snake.endless.entity.GameEndData;
import com.talvavia.snake.endless.entity.UnityGameEndData;
import com.talvavia.snake.lib.plugin.QrCodeFactory;
import com.talvavia.snake.lib.plugin.ShareBitmapFactory;
import com.talvavia.snake.lib.plugin.ShareInfo;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.model.entity.activity.hatchagg.HatchEgg;
import com.talvavia.snake.model.entity.game.FloatingInfo;
import com.talvavia.snake.model.entity.game.OffGameScoreInfo;
import com.talvavia.snake.model.entity.game.TurnTable;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.manager.activity.PromotionManager;
import com.talvavia.snake.module.game.GameTypeUtil;
import com.talvavia.snake.module.game.logic.GameStartPopupManager;
import com.talvavia.snake.module.game.logic.OffGameOverManager;
import com.talvavia.snake.module.game.logic.entity.GameErrorInfo;
import com.talvavia.snake.module.game.ui.ShareView;
import com.talvavia.snake.module.game.ui.foodfloater.FoodFloaterRepo;
import com.talvavia.snake.module.game.ui.gameover.base.OffGameOverContact;
import com.talvavia.snake.module.hatchegg.HatchEggConfigHelper;
import com.talvavia.snake.module.reward.newplayerreward.MeetupABManager;
import com.talvavia.snake.net.http.api.UploadApi;
import com.talvavia.snake.net.http.handler.SendScoreHandler;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.rxjava.SimpleSingleObserver;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

// P 层
public class OffGameOverPresenter implements OffGameOverContact.Presenter {
    // V 层
    private OffGameOverContact.View view;

    /**
     * The finished game's data, used for the server request, the restart, the shared score length
     * and the exit.
     */
    private GameEndData endParam;

    /**
     * Null until a successful response arrives, unless checkScoreInfo has filled in a placeholder.
     */
    private OffGameScoreInfo gameScoreInfo;
    /**
     * Its isInNet and isSysError flags decide which scene is shown; onFail adds only errorMsg.
     */
    private GameErrorInfo gameErrorInfo;

    public OffGameOverPresenter(OffGameOverContact.View view, GameEndData endParam, OffGameScoreInfo gameScoreInfo,
                         @NonNull GameErrorInfo gameErrorInfo) {
        this.view = view;

        this.endParam = endParam;
        this.gameScoreInfo = gameScoreInfo;
        this.gameErrorInfo = gameErrorInfo;
    }

    /**
     * Fills a placeholder with an empty rank, zero cup and length, and an empty turntable. This
     * keeps the view from receiving a null score info when no response has been stored.
     */
    private void checkScoreInfo() {
        if (gameScoreInfo == null) {
            gameScoreInfo = new OffGameScoreInfo();
            gameScoreInfo.rank = "";
            gameScoreInfo.cup = 0;
            gameScoreInfo.recommendInfo = null;
            gameScoreInfo.total_len = 0;
            gameScoreInfo.setTurntable(new TurnTable());
        }
    }

    /**
     * Scene 1 receives the error info, and scene 2 receives the score info through onNextScene.
     */
    private void checkShowErrorScene() {
        // 网络没有问题，并且不是后端异常
        if (gameErrorInfo.isInNet && !gameErrorInfo.isSysError) {
            // 进入正常的结算界面
            onNextScene(2);
        } else {
            // 进入错误界面
            view.showNextScene(1, gameErrorInfo);
        }
    }

    @Override
    public void getServerData() {
        gameErrorInfo.reset();
        view.showProgressDialog();
        OffGameOverManager.requestGameOverData(getParentContext(), endParam, new SendScoreHandler.Callback() {
            @Override
            public void onFail(String errorMsg) {
                view.hideProgressDialog();
                // isInNet is not set on this path; only onSuccess sets it to true.
                gameErrorInfo.errorMsg = errorMsg;
                onNextScene(1);
            }

            @Override
            public void onSuccess(OffGameScoreInfo info) {
                view.hideProgressDialog();
                // Replaces any placeholder or earlier result.
                gameScoreInfo = info;
                MeetupABManager.getInstance().updateUseMeetUpV2(gameScoreInfo);
                HatchEgg hatchEgg = gameScoreInfo.hatchEgg;
                if (hatchEgg != null) {
                    HatchEggConfigHelper.getInstance().updateEggProgress(hatchEgg.eggInfoList, hatchEgg.hatched);
                }
                FloatingInfo floatingInfo = info.floatingInfo;
                if (floatingInfo != null) {
                    FoodFloaterRepo.getInstance().updateFloatingInfo(floatingInfo);
                }
                // 保存推广相关的奖励
                int colorfulBean = 0;
                if (info.endlessRewardList != null) { // 无尽模式奖励不为null
                    List<RewardInfo> rewardList = new ArrayList<>();
                    for (RewardInfo rewardInfo : info.endlessRewardList) {
                        if (rewardInfo.type == RewardInfo.REWARD_TYPE_COLORFUL_BEAN) {
                            // Colorful beans are summed and kept out of the saved list. For
                            // example, rewards [bean 3, coin 1, bean 2] give colorfulBean 5 and
                            // save only [coin 1].
                            colorfulBean += rewardInfo.num;
                        } else {
                            rewardList.add(rewardInfo);
                        }
                    }
                    PromotionManager.savePromotionReward(rewardList);
                }
                // Written even when the list is null, in which case it is 0.
                info.colorfulBean = colorfulBean;
                // =0是后端的错误
                if (gameScoreInfo.rank.equals("0")) {
                    gameErrorInfo.isSysError = true;
                }
                // Marks the network as working on every success, so the error scene appears only
                // when the rank is "0".
                gameErrorInfo.isInNet = true;

                onNextScene(1);
            }
        });
    }

    @Override
    public void doRestartGame() {
        // The activity is found before the view closes, because the context comes from the view.
        Activity activity = ContextUtil.scanActivity(getParentContext());
        // 先处理玩法相关配置
        if (activity instanceof IGameProvider) {
            ((IGameProvider) activity).resetGameType();
        }

        view.close();

        // The weak reference lets the popup check's later callback skip the restart once the
        // activity has been collected.
        WeakReference<Activity> weakReference = new WeakReference<>(activity);

        // Unity 环境下直接重开
        boolean isUnityGame = false;
        if (endParam instanceof UnityGameEndData) {
            UnityGameEndData unityParam = (UnityGameEndData) endParam;
            // A Unity game is one whose unityPid is non-negative; for example, -1 takes the popup
            // path below.
            isUnityGame = unityParam.unityPid >= 0;
        }
        if (isUnityGame) {
            if (weakReference.get() != null && weakReference.get() instanceof IGameProvider) {
                ((IGameProvider) weakReference.get()).doReStartGame(endParam);
            }
        } else {
            GameStartPopupManager emblemPopupManager = new GameStartPopupManager(view.getContainerContext());
            // Restarts only when the popup check allows it and the activity is still reachable and
            // an IGameProvider.
            emblemPopupManager.checkPopup(canRestart -> {
                if (canRestart && weakReference.get() != null) {
                    if (weakReference.get() instanceof IGameProvider) {
                        ((IGameProvider) weakReference.get()).doReStartGame(endParam);
                    }
                }
            }, 2);
        }
    }

    @Override
    public void doShareScore() {
        // Builds a QR bitmap and maps it to a score image on MiddleIOScheduler. The result is
        // shared from the main thread. The rank is printed on the image, or an empty string when
        // no rank is present.
        QrCodeFactory.rqQrCode().map(qrBitmap -> {
            String amplitude = "";
            if (gameScoreInfo != null && !TextUtils.isEmpty(gameScoreInfo.rank)) {
                amplitude = gameScoreInfo.rank;
            }

            return ShareBitmapFactory.makeBitmapShowScore(endParam.length, amplitude, qrBitmap);
        }).subscribeOn(RxSchedulers.MiddleIOScheduler).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSingleObserver<Bitmap>() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                super.onSuccess(bitmap);
                ShareView.share(getParentContext(), new ShareInfo.Builder().setShareMode(ShareInfo.ShareMode.Picture)
                        .setBitmap(bitmap).build(), new ShareView.ShareCallback() {
                    @Override
                    public void sharePlatform(UploadApi.ShareChannel shareChannel) {
                        // Time-limit games report LIMIT_MODE, and every other game type reports
                        // ENDLESS_MODE.
                        UploadApi.uploadShareEvent(shareChannel, endParam.gameType == GameTypeUtil.GAME_TYPE_TIME_LIMIT ?
                                UploadApi.ShareType.LIMIT_MODE : UploadApi.ShareType.ENDLESS_MODE, null);
                    }
                });
            }
        });
    }

    @Override
    public void doExitGame() {
        // The view closes before the activity is asked to exit the game.
        view.close();

        Activity activity = ContextUtil.scanActivity(getParentContext());
        if (activity instanceof IGameProvider) {
            ((IGameProvider) activity).exitGame(endParam);
        }
    }

    @Override
    public OffGameScoreInfo getGameScoreInfo() {
        checkScoreInfo();
        return gameScoreInfo;
    }

    // 除去正常情况(rank != 0)之外的其他情况归为Error界面
    @Override
    public void onNextScene(int scene) {
        // Makes sure a score info exists before either scene is shown.
        checkScoreInfo();
        if (1 == scene) {
            // 检测网络是否有问题
            checkShowErrorScene();
        } else if (2 == scene) {
            // Scene values other than 1 and 2 do nothing.
            view.showNextScene(2, gameScoreInfo);
        }
    }

    @Override
    public GameEndData getEndParam() {
        return endParam;
    }

    @Override
    public Context getParentContext()
    {
        // Every context this presenter uses, for the request, the activity lookup and sharing,
        // comes from the view's container.
        return view.getContainerContext();
    }

    @Override
    public OffGameOverContact.View getView() {
        return view;
    }
}
