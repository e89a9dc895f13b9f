/*
 * Implements the game assembly interface by reading and driving game-side state. It covers where
 * the Unity view is attached, online match and group status held statically in GameStatus, and
 * score reports from Unity for endless modes. It also covers the availability window of the huge
 * endless mode, group creation over TCP exposed as an RxJava Single, and JSON snapshots of guide
 * rewards and food-floater progress. The class has no fields, so all its state lives in static or
 * singleton holders such as GameStatus, LoginRewardManager and OnlineBetaManager. Score frames for
 * modes 26, 27 and 30 go to one reporter singleton per mode, and notifyUnityUploadSuccess clears
 * that same reporter, so both calls must use the same mode value.
 */
package com.talvavia.snake.app.assembly;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewParent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvavia.net.exception.NetException;
import com.talvavia.skcocos.CocosRuntimeActivity;
import com.talvavia.skcocos.CocosWebActivity;
import com.talvavia.snake.agame.AGameActivity;
import com.talvavia.snake.app.activity.GameActivity;
import com.talvavia.snake.app.activity.GameGuidanceActivity;
import com.talvavia.snake.app.activity.WebViewActivity;
import com.talvavia.snake.assembly.module.game.IGameAssembly;
import com.talvavia.snake.game.status.GameModeRef;
import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.helper.statictics.CrashHelper;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.json.JsonParsing;
import com.talvavia.snake.lib.util.framework.PacketUtil;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.lib.util.string.TimeUtil;
import com.talvavia.snake.model.converter.type.TypeTokenManager;
import com.talvavia.snake.model.define.game.GameViewDef;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.entity.beta.element.BetaEndlessHuge;
import com.talvavia.snake.model.entity.game.FloatingInfo;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.manager.activity.PromotionManager;
import com.talvavia.snake.model.manager.login.LoginRewardManager;
import com.talvavia.snake.model.manager.system.NativeCensorController;
import com.talvavia.snake.module.debug.debugInfo.DebugUtil;
import com.talvavia.snake.module.game.GameTypeUtil;
import com.talvavia.snake.module.game.ui.foodfloater.FoodFloaterRepo;
import com.talvavia.snake.module.game.util.StatisticHelper;
import com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.GameObjectReporter;
import com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.reporter.EndlessDirectionLimitGameScoreReporter;
import com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.reporter.EndlessDonoEatReporter;
import com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.reporter.EndlessHugeGameScoreReporter;
import com.talvavia.snake.module.home.main.logic.OnlineBetaManager;
import com.talvavia.snake.module.homev2.HomeUnityFragment;
import com.talvavia.snake.module.olgame.matching.MatchingFloaterView;
import com.talvavia.snake.module.user.UserInfoView;
import com.talvavia.snake.net.ServerTimeHelper;
import com.talvavia.snake.net.tcp.PidHandler;
import com.talvavia.snake.net.tcp.api.TCPError;
import com.talvavia.snake.net.tcp.api.match.GameApi;
import com.talvavia.snake.net.tcp.api.match.GroupApi;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.snake.online.main.controller.GameFMS;
import com.talvavia.snake.online.robcoin.ui.RobCoinFragment;
import com.talvavia.snake.online.video.WGameActivity;
import com.talvavia.snake.preview.gl.TexturePreviewView;
import com.talvavia.snake.ui.dialog.ui.DoubleButtonDialog;
import com.talvavia.snake.ui.dialog.ui.impl.DoubleButtonDialogCallback;
import com.talvavia.snake.unity.SKUnityContext;
import com.unity3d.player.IUnityPlayer;
import com.talvavia.snake.unity.UnityBindPublisher;
import com.talvavia.snake.unity.widget.BaseUnityContentFragment;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;

import java.util.List;

public final class AssemblyGame implements IGameAssembly {

    @Override
    public boolean isUnityShown() {
        return UnityBindPublisher.isUnityShown();
    }

    @Override
    public boolean isShowMatch() {
        return GameViewDef.isShowMatch() || GameViewDef.hasMatchFragment();
    }

    @Override
    public boolean isUnityGameTop() {
        return UnityBindPublisher.isUnityGameTop();
    }

    @Override
    public boolean canShowGiftAnimInUnity() {
        // The parent of the Unity view decides. A UserInfoView always allows the animation, and a
        // HomeUnityFragment allows it only while no Unity game is running. Otherwise a
        // BaseUnityContentFragment parent decides for itself. With any other parent, or with no
        // Unity context or view, the result is false.
        IUnityPlayer sKUnityContext = SKUnityContext.get();
        if (sKUnityContext != null && sKUnityContext.getView() != null) {

            // SKUnityContext.get() is called again here, and the null checks above are meant to
            // cover this second call as well.
            ViewParent view = SKUnityContext.get().getView().getParent();
            if (view instanceof UserInfoView) {
                return true;
            }

            // 显示家园礼物动画
            boolean inUnityHomeView = (view instanceof HomeUnityFragment) && !UnityBindPublisher.inUnityGame();
            if (!inUnityHomeView) {
                // 若当前unity为内容页，则由其决定是否显示动画
                if (view instanceof BaseUnityContentFragment) {
                    return ((BaseUnityContentFragment) view).canShowGiftAnim();
                }
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isGaming() {
        return GameStatus.isGaming();
    }

    @Override
    public boolean isGamingOrMatching() {
        // The matching floater's own flag is included, so matching that shows only in the floater
        // still counts.
        return GameStatus.isMatching() || GameStatus.isGaming() || MatchingFloaterView.isMatching();
    }

    @Override
    public int groupId() {
        // Reads the static GameStatus.groupInfo without a null check, so it must be set when this
        // is called; the same holds for gameInfo below.
        return GameStatus.groupInfo.getGroup_id();
    }

    @Override
    public int gameMode() {
        return GameStatus.gameInfo.game_mode;
    }

    @Override
    public boolean checkMatching() {
        return MatchingFloaterView.checkMatching();
    }

    @Override
    public void checkExitGame(final Activity context, final Runnable runnable) {

        // The exit steps run in this order: leave the group on the server if still in one, reset
        // GameStatus and GameFMS, run the caller's runnable, and finish the activity if it is an
        // OGameActivity. The group id is read for exitGroup before GameStatus.reset() runs.
        final Runnable exit = () -> {
            if (GameStatus.isInGroup()) {
                GroupApi.exitGroup(GameStatus.groupInfo.getGroup_id(), null);
            }
            GameStatus.reset();
            GameFMS.resetState();
            if (runnable != null) {
                runnable.run();
            }

            if (context instanceof OGameActivity) {
                ((OGameActivity) context).doFinish();
            }
        };

        // Confirmation is asked only when the group has at least two member uids. For example, a
        // group whose groupUids list has size 1, or no group at all, exits at once. Cancelling the
        // dialog does nothing, so the player stays in the group.
        boolean inGroup = GameStatus.isInGroup() && GameStatus.groupInfo.getGroupUids().size() >= 2;
        if (inGroup) {
            DoubleButtonDialog.newBuilder(context)
                    .setContent("确定离开队伍吗")
                    .setSureStr("确定")
                    .setCancelStr("取消")
                    .setCallback(new DoubleButtonDialogCallback() {
                        @Override
                        public void onClickCancel() {
                        }

                        @Override
                        public void onClickSure() {
                            exit.run();
                        }
                    })
                    .show();
        } else {
            exit.run();
        }
    }

    @Override
    public boolean isOpenOGameActivity() {
        // True while the static OGameActivity.oGameActivity reference is non-null.
        return OGameActivity.oGameActivity != null;
    }

    @Override
    public void recordEndlessScore(JsonParsing progress) {
        GameObjectReporter.onReportFrameFromUnity(progress);
    }

    @Override
    public void recordUnityGameScore(int gameMode, JsonParsing progress, String dataType, JsonParsing data) {
        // Only modes 26, 27 and 30 are routed, each to its own reporter singleton; a frame for any
        // other mode is dropped without notice.
        if (gameMode == 26) {
            EndlessHugeGameScoreReporter.getInstance().onReportFrameFromUnity(progress, dataType, data);
        } else if (gameMode == 27) {
            EndlessDirectionLimitGameScoreReporter.getInstance().onReportFrameFromUnity(progress, dataType, data);
        } else if (gameMode == 30) {
            EndlessDonoEatReporter.getInstance().onReportFrameFromUnity(progress, dataType, data);
        }
    }

    @Override
    public void notifyUnityUploadSuccess(int gameMode) {
        // Uses the same mode routing as recordUnityGameScore and clears the data of the matching
        // reporter; other modes do nothing.
        if (gameMode == 26) {
            EndlessHugeGameScoreReporter.getInstance().clearReportData();
        } else if (gameMode == 27) {
            EndlessDirectionLimitGameScoreReporter.getInstance().clearReportData();
        } else if (gameMode == 30) {
            EndlessDonoEatReporter.getInstance().clearReportData();
        }
    }

    @Override
    public void resetNewPlayerReward() {
        // guideReward is read and saved before resetGuideReward runs, so the rewards are stored
        // before they are reset.
        PromotionManager.savePromotionReward(LoginRewardManager.getInstance().guideReward);
        LoginRewardManager.getInstance().resetGuideReward();
    }

    @Override
    public void recordEndlessStart(Context context, boolean fromGuide, boolean firstTime) {
        // A guide start only sets game type 3. A normal start resets the new-player reward when
        // this is the first start and the type is still 3, then records events and the endless
        // count and sets type 1. Example: fromGuide false, firstTime true and type 3 means the
        // guide reward is saved and reset, then the type becomes 1.
        if (fromGuide) {
            GameTypeUtil.setGameType(3);
        } else {
            if (firstTime && GameTypeUtil.getGameType() == 3) {
                resetNewPlayerReward();
            }
            AppStaticsUtil.onNormalEvent(context, "click_wujinmoshi");
            CrashHelper.getInstance().increaseEndlessCount();

            GameModeRef.StartGame(1);
            GameTypeUtil.setGameType(1);
            StatisticHelper.recordDailyEndlessAndLimitGameStartTime();
            AppStaticsUtil.onNormalEvent(context, "endless_game_count");
        }
    }

    @Override
    public boolean isEndlessHugeSupportVersion() {
        // Without beta config the result is unsupported. An empty support_version accepts any app
        // version; otherwise comparing the current version name against it must give a
        // non-negative result.
        BetaEndlessHuge huge = OnlineBetaManager.getInstance().getEndlessHuge();
        boolean isSupportVersion = false;
        if (huge != null) {
            String supportVersion = huge.support_version;
            if (TextUtils.isEmpty(supportVersion)) {
                isSupportVersion = true;
            } else {
                int endVersionCompareResult = StringUtil.compareVersion(PacketUtil.getVersionName(), supportVersion);
                isSupportVersion = endVersionCompareResult >= 0;
            }
        }
        return isSupportVersion;
    }

    @Override
    public boolean inEndlessHugeTime() {
        BetaEndlessHuge huge = OnlineBetaManager.getInstance().getEndlessHuge();
        boolean isInTime = false;
        if (huge != null) {
            long start_time = huge.start_time;
            long end_time = huge.end_time;

            // curTime is divided by 1000 before it is compared with start_time and end_time, so
            // those two are in the coarser unit and the division truncates. Example: curTime 5,500
            // gives 5, which passes when start_time ≤ 5 ≤ end_time. A zero start or end skips this
            // window entirely.
            long curTime = ServerTimeHelper.getCorrectTime();
            if ((start_time == 0 || end_time == 0)
                    // 检查活动起止时间
                    || (curTime / 1000 >= start_time && curTime / 1000 <= end_time)) {

                /**
                 * 每日开放时段处理
                 */
                String openStartDay_day = huge.open_day_start;
                String openEndDay_day = huge.open_day_end;
                // Daily open hours apply only when both open_day_start and open_day_end are set;
                // otherwise any time of day counts. The same curTime is checked.
                if (TextUtils.isEmpty(openStartDay_day) || TextUtils.isEmpty(openEndDay_day)) {
                    isInTime = true;
                } else {
                    isInTime = TimeUtil.betweenTimeString(curTime, openStartDay_day, openEndDay_day);
                }
            }
        }
        return isInTime;
    }

    @Override
    public Single<Integer> createGroup(int gameMode) {
        // Bridges the callback-based GameApi.createGroup to a Single. The request is sent on each
        // subscription, onSuccess emits the Integer it receives, and a TCPError is turned into a
        // NetException carrying its error and desc.
        return Single.create(new SingleOnSubscribe<Integer>() {
            @Override
            public void subscribe(@NonNull SingleEmitter<Integer> emitter) throws Throwable {
                GameApi.createGroup(gameMode, new PidHandler.Callback<Integer>() {
                    @Override
                    public void onSuccess(Integer roomFreeCount) {
                        emitter.onSuccess(roomFreeCount);
                    }

                    @Override
                    public void onFail(TCPError error) {
                        emitter.onError(new NetException(error.error, error.desc));
                    }
                });
            }
        });
    }

    @Override
    public void startCheckInfant() {
        NativeCensorController.getInstance().startCheckInfant();
    }

    @Override
    public void stopCheckInfant() {
        NativeCensorController.getInstance().stopCheckInfant();
    }

    @Override
    public boolean isSupportOpenGL3() {
        // The debug force flag overrides the device check.
        if (DebugUtil.isForceOpenU3DMode()) {
            return true;
        } else {
            return GameTypeUtil.isSupportOpenGL3();
        }
    }

    @Override
    public String getSgGameInfo() {
        // is_fresh_guide is 1 only when the guide has been shown and a guide reward exists.
        // guide_reward holds the first reward whose article model is a SkinModel, and the break
        // skips any later matches.
        try {
            JsonObject result = new JsonObject();
            boolean hasGift = LoginRewardManager.getInstance().isGuideShown && LoginRewardManager.getInstance().hasGuideReward();
            result.addProperty("is_fresh_guide", hasGift ? 1 : 0);
            List<RewardInfo> rewardInfos = LoginRewardManager.getInstance().guideReward;
            if (rewardInfos != null && rewardInfos.size() > 0) {
                JsonObject sonObject = new JsonObject();
                for (RewardInfo rewardInfo : rewardInfos) {
                        if (TypeTokenManager.getInstance().getArticleBaseModel(rewardInfo.type, rewardInfo.skinId) instanceof SkinModel) {
                            sonObject.addProperty("imgurl", rewardInfo.imgUrl);
                            sonObject.addProperty("name", rewardInfo.name);
                            sonObject.addProperty("num", rewardInfo.num);
                            sonObject.addProperty("skin_id", rewardInfo.skinId);
                            sonObject.addProperty("type", rewardInfo.type);
                            // use_time must parse as a decimal int. A null or non-numeric value
                            // throws, and the catch below then returns an empty string instead of
                            // JSON.
                            sonObject.addProperty("use_info", Integer.parseInt(rewardInfo.use_time));
                            result.add("guide_reward", sonObject);
                            break;
                        }
                }
            }
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public String getFloatingProgress() {

        // Without floating info or a floating list, the result is an empty string. Otherwise the
        // list is wrapped as {"progress_list":[...]} through Gson's tree conversion.
        FloatingInfo needInfo = FoodFloaterRepo.getInstance().getFloatingInfo();
        if (needInfo != null && needInfo.floatingList != null) {
            JsonObject object = new JsonObject();
            JsonElement progress = GsonExt.get().toJsonTree(needInfo.floatingList);
            object.add("progress_list", progress);
            return object.toString();
        }
        return "";
    }

    @Override
    public Class[] getFloatingWindowFilterGameActivity() {
        // A new array is built on each call, so changes a caller makes to it affect no other
        // caller.
        return new Class[]{
                GameActivity.class,
                AGameActivity.class,
                GameGuidanceActivity.class,
                WGameActivity.class,
                CocosRuntimeActivity.class,
                CocosWebActivity.class,
                WebViewActivity.class
        };
    }

    @Override
    public Class[] getFloatingWindowFilterGameFragment() {
        return new Class[]{RobCoinFragment.class};
    }

    @Override
    public Object createTexturePreview(Context context) {
        // Returned as Object; callers must cast it to TexturePreviewView to use it as a view.
        return new TexturePreviewView(context);
    }
}
