/*
 * Routes numbered commands from the Unity layer to native Android code and returns a string answer
 * for each. The constructor binds each command id either to a dedicated handler object or to one
 * shared lambda. That lambda hands the raw JSON text to onEvent, which reads the command key and
 * branches to a static helper. Helpers that need the UI post their work to the main thread and
 * return an empty string at once; they answer later through a callback model from
 * UnityBindPublisher, sent with a success flag. The only mutable static field is the pending
 * ad-teardown task; everything else is read from or written to the app's managers and preference
 * stores.
 */
package com.talvavia.snake.unity.dispatcher;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.utils.DownloadFileUtils;
import com.talvavia.highlight.HighlightManager;
import com.talvavia.snake.R;
import com.talvavia.snake.app.config.emulator.CheatCheck;
import com.talvavia.snake.app.config.emulator.EmulatorConfig;
import com.talvavia.snake.app.config.skin.KillStyleGameConfig;
import com.talvavia.snake.app.config.skin.SkinResourceConfig;
import com.talvavia.snake.app.config.skin.TeamSuitResourceConfig;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.battlepass.IBattlePassAssembly;
import com.talvavia.snake.assembly.module.chat.IChatAssembly;
import com.talvavia.snake.assembly.module.comm.ICommAssembly;
import com.talvavia.snake.assembly.module.game.IGameAssembly;
import com.talvavia.snake.assembly.module.room.IRoomAssembly;
import com.talvavia.snake.assembly.module.user.IUserAssembly;
import com.talvavia.snake.emulator.EmulatorUtil;
import com.talvavia.snake.game.status.GameModeRef;
import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.helper.statictics.CrashHelper;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.json.JsonBuilder;
import com.talvavia.snake.json.JsonParsing;
import com.talvavia.snake.lib.json.GsonInstance;
import com.talvavia.snake.lib.plugin.InviteFriendUtil;
import com.talvavia.snake.lib.plugin.QrCodeFactory;
import com.talvavia.snake.lib.plugin.ShareBitmapFactory;
import com.talvavia.snake.lib.plugin.ShareInfo;
import com.talvavia.snake.lib.plugin.ShareUtil;
import com.talvavia.snake.lib.upload.UploadManager;
import com.talvavia.snake.lib.upload.base.model.UploadResult;
import com.talvavia.snake.lib.upload.base.service.CallBack;
import com.talvavia.snake.lib.upload.qiniu.QiniuTokenServiceImpl;
import com.talvavia.snake.lib.util.framework.ClipboardUtil;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.framework.NetWorkUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.resource.BitmapUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.IFragmentManagerProvider;
import com.talvavia.snake.model.converter.type.TypeTokenManager;
import com.talvavia.snake.model.db.model.ChatMsg;
import com.talvavia.snake.model.define.game.GameViewDef;
import com.talvavia.snake.model.entity.activity.hatchagg.HatchEgg;
import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel;
import com.talvavia.snake.model.entity.article.good.articleModel.KillStyleModel;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.entity.article.good.articleModel.TeamSuitModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.BelongCountableBaseModel;
import com.talvavia.snake.model.entity.article.good.belongInfo.LimitItem;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.entity.startup.UpgradeInfo;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.entity.system.UnityShareInfo;
import com.talvavia.snake.model.eventbus.CommonRefreshEvent;
import com.talvavia.snake.model.eventbus.RefreshUserInfoViewTabEvent;
import com.talvavia.snake.model.eventbus.UserHomeFormLifecycleChangeEvent;
import com.talvavia.snake.model.eventbus.back.BackGuideAutoJumpEvent;
import com.talvavia.snake.model.eventbus.chat.TeamMsgSendEvent;
import com.talvavia.snake.model.eventbus.gameend.GameQuitEvent;
import com.talvavia.snake.model.eventbus.home.giftPlay.StopAllGiftEvent;
import com.talvavia.snake.model.eventbus.verify.VerifyIDSuccessEvent;
import com.talvavia.snake.model.manager.activity.BannerManager;
import com.talvavia.snake.model.manager.activity.PassCheckManager;
import com.talvavia.snake.model.manager.activity.PromotionManager;
import com.talvavia.snake.model.manager.article.AvatarManager;
import com.talvavia.snake.model.manager.article.backpack.MyBroadcastEffectManager;
import com.talvavia.snake.model.manager.article.backpack.MyChatBubbleManager;
import com.talvavia.snake.model.manager.article.backpack.MyEndlessBgManager;
import com.talvavia.snake.model.manager.article.backpack.MyGameFaceManager;
import com.talvavia.snake.model.manager.article.backpack.MyKillStyleManager;
import com.talvavia.snake.model.manager.article.backpack.MyPropManager;
import com.talvavia.snake.model.manager.article.backpack.MySkinManager;
import com.talvavia.snake.model.manager.article.giftManager.GiftConfigManager;
import com.talvavia.snake.model.manager.article.ogame.MyOGameBroadcastManager;
import com.talvavia.snake.model.manager.article.ogame.MyOGameBubbleManager;
import com.talvavia.snake.model.manager.article.ogame.MyTeamSuitManager;
import com.talvavia.snake.model.manager.article.roombackpack.MyCardUserInfoBgManager;
import com.talvavia.snake.model.manager.article.roombackpack.MyRoomBackgroundManager;
import com.talvavia.snake.model.manager.article.roombackpack.MyRoomEnterEffectManager;
import com.talvavia.snake.model.manager.configManager.StoreConfigManager;
import com.talvavia.snake.model.manager.game.GameSettingManager;
import com.talvavia.snake.model.manager.social.chat.ChatManager;
import com.talvavia.snake.model.manager.social.chat.ConversationManager;
import com.talvavia.snake.model.manager.social.rank.FriendRankManage;
import com.talvavia.snake.model.manager.user.UserManager;
import com.talvavia.snake.model.repo.GiftModelRepo;
import com.talvavia.snake.model.storage.FriendRepo;
import com.talvavia.snake.model.storage.MailPreUtil;
import com.talvavia.snake.model.storage.UserScoreRepo;
import com.talvavia.snake.module.advertisement.ADHelper;
import com.talvavia.snake.module.back.BackGuideManager;
import com.talvavia.snake.module.backpack.UnityBackpackFragment;
import com.talvavia.snake.module.chat.ChatDataMigrateHelper;
import com.talvavia.snake.module.chat.ui.UnityChatFragment;
import com.talvavia.snake.module.customerservice.QYCustomerServiceHelper;
import com.talvavia.snake.module.debug.debugInfo.DebugUserView;
import com.talvavia.snake.module.game.GameTypeUtil;
import com.talvavia.snake.module.game.logic.OffGameUserAdHelper;
import com.talvavia.snake.module.game.nick.NickManager;
import com.talvavia.snake.module.game.ui.ShareView;
import com.talvavia.snake.module.game.ui.game.HighlightRecorderPreview;
import com.talvavia.snake.module.game.ui.game.ScreenRecorderPreview;
import com.talvavia.snake.module.game.util.StatisticHelper;
import com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.GameObjectReporter;
import com.talvavia.snake.module.gift.send.SendGiftEditWishMsgDialog;
import com.talvavia.snake.module.gift.unity.UnitySendGiftLogic;
import com.talvavia.snake.module.hatchegg.HatchEggConfigHelper;
import com.talvavia.snake.module.homev2.HomeUnityFragment;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.olgame.over.helper.OGameScoreHelper;
import com.talvavia.snake.module.olgame.resource.OGameResRedDotRepo;
import com.talvavia.snake.module.olgame.uilogic.GameLogicEventHelper;
import com.talvavia.snake.module.online.UserStateManager;
import com.talvavia.snake.module.rank.UnityRankFragment;
import com.talvavia.snake.module.reward.valuableDetail.ValuableWholeView;
import com.talvavia.snake.module.setting.basic.ClearCacheHelper;
import com.talvavia.snake.module.setting.verifyID.VerifyManager;
import com.talvavia.snake.module.startApp.CheckChannelUpgradeDialog;
import com.talvavia.snake.net.http.api.UploadApi;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.net.http.handler.user.UserInfoCallback;
import com.talvavia.snake.net.tcp.api.match.GameApi;
import com.talvavia.snake.net.tcp.api.match.GroupApi;
import com.talvavia.snake.online.eventbus.event.CloseRewardEvent;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.rxjava.CompositeDisposable;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.rxjava.SimpleSingleObserver;
import com.talvavia.snake.storage.GamePrefUtil;
import com.talvavia.snake.storage.PrefUtil;
import com.talvavia.snake.storage.UserPrefUtil;
import com.talvavia.snake.storage.sp.DebugPreUtil;
import com.talvavia.snake.system.exception.ToastException;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.system.image.selector.ImageSelectorBuilder;
import com.talvavia.snake.system.image.selector.SelectData;
import com.talvavia.snake.system.permission.PermissionHelper;
import com.talvavia.snake.ui.dialog.InnerDialogUtil;
import com.talvavia.snake.uiframework.ack.AckHandler;
import com.talvavia.snake.uiframework.fragment.FragmentHelper;
import com.talvavia.snake.unity.SKUnityContext;
import com.talvavia.snake.unity.U3DContentProvider;
import com.talvavia.snake.unity.UnityBindPublisher;
import com.talvavia.snake.unity.UnityBridgeUtil;
import com.talvavia.snake.unity.UnityCommand;
import com.talvavia.snake.unity.UnityRestartReceiver;
import com.talvavia.snake.unity.UnityScene;
import com.talvavia.snake.unity.audio.AudioBridgeUtil;
import com.talvavia.snake.unity.base.IUnityLifecycle;
import com.talvavia.snake.unity.dispatcher.event.ShowDialogEvent;
import com.talvavia.snake.unity.dispatcher.event.UnityBuyProductEvent;
import com.talvavia.snake.unity.dispatcher.event.UnityCheckCurrencyEnoughEvent;
import com.talvavia.snake.unity.dispatcher.event.UnityCheckNetworkStatusEvent;
import com.talvavia.snake.unity.dispatcher.event.UnityConfigEvent;
import com.talvavia.snake.unity.dispatcher.event.UnityGameOverPopupEvent;
import com.talvavia.snake.unity.dispatcher.event.UnityGameOverUploadEvent;
import com.talvavia.snake.unity.dispatcher.event.UnityGameScoreEvent;
import com.talvavia.snake.unity.dispatcher.event.UnityGetBackInfoAndConfigEvent;
import com.talvavia.snake.unity.dispatcher.event.UnityGetMoreStoreItemConfig;
import com.talvavia.snake.unity.dispatcher.event.UnityGetStoreItemConfig;
import com.talvavia.snake.unity.dispatcher.event.UnityGetTargetUserInfo;
import com.talvavia.snake.unity.dispatcher.event.UnityJumpEvent;
import com.talvavia.snake.unity.dispatcher.event.UnityLoginEvent;
import com.talvavia.snake.unity.dispatcher.event.UnityNativeAdEvent;
import com.talvavia.snake.unity.dispatcher.event.UnityPayEvent;
import com.talvavia.snake.unity.dispatcher.event.UnityPlayGiftAnim;
import com.talvavia.snake.unity.dispatcher.event.UnitySettlementsEvent;
import com.talvavia.snake.unity.dispatcher.event.UnityShareEvent;
import com.talvavia.snake.unity.dispatcher.event.UnityShowRewardEvent;
import com.talvavia.snake.unity.dispatcher.event.UnityUnZipEvent;
import com.talvavia.snake.unity.dispatcher.event.UnityUseSkinEvent;
import com.talvavia.snake.unity.handler.AudioPlayHandler;
import com.talvavia.snake.unity.handler.AudioRecordHandler;
import com.talvavia.snake.unity.handler.ScreenRecordHandler;
import com.talvavia.snake.unity.handler.SocialHandler;
import com.talvavia.snake.unity.handler.SysHandler;
import com.talvavia.snake.unity.handler.UIHandler;
import com.talvavia.snake.unity.handler.UserHandler;
import com.talvavia.snake.unity.model.DataModel;
import com.talvavia.snake.unity.model.LocationPos;
import com.talvavia.snake.unity.model.ManifestModel;
import com.talvavia.snake.unity.model.ScreenCutArea;
import com.talvavia.snake.unity.model.UserModel;
import com.talvavia.snake.unity.sendgift.UnityGiftInfo;
import com.talvavia.snake.unity.widget.UnityContainerFragment;
import com.talvavia.snake.utils.LocationExt;
import com.talvavia.snake.utils.NetUtils;
import com.talvavia.snake.utils.UriExtension;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import gamemode.GameModeChecks;

/**
 * Extends IEventDispatcher, whose registerEvent keeps the id-to-handler bindings made in the
 * constructor. Every helper below is static, so the dispatcher keeps no per-instance state apart
 * from those bindings.
 */
public class UnityAppDispatcher extends IEventDispatcher {
    private static final String TAG = "UnityAppDispatcher";

    /**
     * Weak handle to a delayed ad-teardown runnable posted by initOrDestroyCustomAd. Any later
     * init or destroy request first removes that runnable from the main handler. The runnable also
     * clears this field itself once it has run.
     */
    private static WeakReference<Runnable> sDestroyAdTaskRef;

    /**
     * Each call binds one command id to the handler that answers it. The lifecycle listener added
     * at the end is registered on the shared UnityBindPublisher, not on this instance.
     */
    public UnityAppDispatcher() {

        // Shared route for most ids. It ignores the id argument and passes the raw JSON source to
        // onEvent, which reads the command key again from that text. An id bound here that has no
        // branch in onEvent gets an empty string back.
        IOnUnityEvent eventDispatch = (commandId, parsing) -> {
            return onEvent(parsing.getSource());
        };

        registerEvent(1, eventDispatch);
        registerEvent(2, eventDispatch);
        registerEvent(6, eventDispatch);
        registerEvent(7, eventDispatch);
        registerEvent(8, eventDispatch);
        // Ids bound to a dedicated handler object, such as this one, never reach onEvent. Adding
        // an onEvent branch for such an id has no effect unless its registration is changed to the
        // shared lambda.
        registerEvent(12, new UnityShowRewardEvent());
        registerEvent(13, new UnityBuyProductEvent());
        registerEvent(10, eventDispatch);
        registerEvent(100001, eventDispatch);
        registerEvent(101, eventDispatch);
        registerEvent(102, eventDispatch);
        registerEvent(201, eventDispatch);
        registerEvent(205, eventDispatch);
        registerEvent(203, eventDispatch);
        registerEvent(204, eventDispatch);
        registerEvent(200001, eventDispatch);
        registerEvent(200002, eventDispatch);
        registerEvent(206, eventDispatch);
        registerEvent(207, eventDispatch);
        registerEvent(208, eventDispatch);
        registerEvent(14, eventDispatch);
        registerEvent(15, eventDispatch);
        registerEvent(16, eventDispatch);
        registerEvent(17, eventDispatch);
        registerEvent(18, eventDispatch);
        registerEvent(19, eventDispatch);
        registerEvent(20, eventDispatch);
        registerEvent(209, eventDispatch);
        registerEvent(210, eventDispatch);
        registerEvent(211, eventDispatch);
        registerEvent(21, eventDispatch);
        registerEvent(22, eventDispatch);
        registerEvent(200003, eventDispatch);
        registerEvent(23, eventDispatch);
        registerEvent(24, eventDispatch);
        registerEvent(25, eventDispatch);
        registerEvent(212, eventDispatch);
        registerEvent(500, eventDispatch);
        registerEvent(501, eventDispatch);
        // 解压通知
        registerEvent(200005, new UnityUnZipEvent());
        registerEvent(26, new UnityPayEvent());
        registerEvent(1001, new UnityJumpEvent());
        registerEvent(1006, eventDispatch);
        registerEvent(1003, new UnityPlayGiftAnim());
        registerEvent(1004, new UnityShareEvent());
        registerEvent(1005, new UnityGetTargetUserInfo());
        registerEvent(27, eventDispatch);
        registerEvent(217, new UnitySettlementsEvent());
        registerEvent(218, eventDispatch);
        registerEvent(219, eventDispatch);
        registerEvent(221, eventDispatch);
        registerEvent(224, eventDispatch);
        registerEvent(223, eventDispatch);
        registerEvent(400, new UnityConfigEvent());
        // Stores the remaining ad-revive count. A missing count reads as -1 and is ignored, as is
        // any negative value, while 0 is still stored. The reply is always empty.
        registerEvent(232, (commandId, parsing) -> {
            int count = parsing.get("count", -1);
            if (count >= 0) {
                LoginHelper.setRemainAdRevive(count);
            }
            return "";
        });
        registerEvent(401, new UnityGetStoreItemConfig());
        registerEvent(402, new UnityGetMoreStoreItemConfig());
        registerEvent(600, new UnityGetBackInfoAndConfigEvent());
        // 判断是否在语音房中
        registerEvent(233, (commandId, parsing) -> {
            // Answers synchronously with the text 1 or 0, not true or false.
            IRoomAssembly assembly = AssemblyServer.get(IRoomAssembly.class);
            if (assembly.isInVoiceRoom()) {
                return "1";
            }
            return "0";
        });
        // 校验自己的资产是否足够接口
        registerEvent(28, new UnityCheckCurrencyEnoughEvent());
        registerEvent(29, new UnityLoginEvent());
        registerEvent(30, eventDispatch);
        registerEvent(31, eventDispatch);
        registerEvent(32, eventDispatch);
        registerEvent(33, eventDispatch);
        registerEvent(34, eventDispatch);
        // 校验网络连接状态
        registerEvent(35, new UnityCheckNetworkStatusEvent());
        registerEvent(36, eventDispatch);
        registerEvent(37, eventDispatch);
        registerEvent(38, eventDispatch);
        registerEvent(39, eventDispatch);
        registerEvent(40, eventDispatch);
        registerEvent(41, eventDispatch);
        registerEvent(42, eventDispatch);
        registerEvent(43, eventDispatch);
        registerEvent(44, eventDispatch);
        registerEvent(234, eventDispatch);
        registerEvent(701, eventDispatch);
        registerEvent(702, eventDispatch);
        registerEvent(703, eventDispatch);
        registerEvent(705, eventDispatch);
        registerEvent(706, eventDispatch);
        registerEvent(707, eventDispatch);
        registerEvent(708, eventDispatch);
        registerEvent(709, eventDispatch);
        registerEvent(710, eventDispatch);
        registerEvent(711, eventDispatch);
        registerEvent(712, eventDispatch);
        registerEvent(713, eventDispatch);
        registerEvent(714, eventDispatch);
        registerEvent(715, eventDispatch);
        registerEvent(716, eventDispatch);
        registerEvent(717, eventDispatch);
        registerEvent(718, eventDispatch);
        registerEvent(720, eventDispatch);
        registerEvent(724, eventDispatch);
        registerEvent(721, eventDispatch);
        registerEvent(722, eventDispatch);
        registerEvent(723, eventDispatch);
        // Posts to the UI thread and returns before that work runs. If the provider is not a
        // U3DContentProvider, the app is restarted through UnityRestartReceiver instead of hidden.
        // A null provider also takes the restart path, because instanceof is false for null.
        registerEvent(103, (commandId, parsing) -> {
            RxSchedulers.runUI(() -> {
                if (UnityBindPublisher.unityProvider instanceof U3DContentProvider) {
                    UnityBindPublisher.unityProvider.hideUnity();
                } else {
                    UnityRestartReceiver.restart(SKUnityContext.getContext());
                }
            });
            return "";
        });
        registerEvent(104, new ShowDialogEvent());
        registerEvent(105, eventDispatch);
        registerEvent(837, eventDispatch);
        registerEvent(850, eventDispatch);
        registerEvent(851, eventDispatch);
        registerEvent(852, eventDispatch);
        registerEvent(854, eventDispatch);
        registerEvent(855, eventDispatch);
        registerEvent(235, new UnityGameScoreEvent());
        registerEvent(236, new UnityGameOverUploadEvent());
        // 插页广告相关
        registerEvent(237, new UnityNativeAdEvent());
        // Ids 237 and 238 get separate UnityNativeAdEvent instances, so any state held inside that
        // class is not shared between the two ids.
        registerEvent(238, new UnityNativeAdEvent());
        // 游戏结束弹窗整体处理
        registerEvent(239, new UnityGameOverPopupEvent());
        registerEvent(240, eventDispatch);
        registerEvent(241, eventDispatch);
        registerEvent(242, eventDispatch);
        registerEvent(243, eventDispatch);
        registerEvent(244, eventDispatch);
        registerEvent(245, eventDispatch);
        registerEvent(839, eventDispatch);
        registerEvent(840, eventDispatch);
        registerEvent(106, eventDispatch);
        registerEvent(107, eventDispatch);
        registerEvent(108, eventDispatch);
        registerEvent(109, eventDispatch);
        registerEvent(841, eventDispatch);
        registerEvent(842, eventDispatch);
        registerEvent(843, eventDispatch);
        registerEvent(844, eventDispatch);
        registerEvent(845, eventDispatch);
        registerEvent(846, eventDispatch);
        registerEvent(847, eventDispatch);
        registerEvent(848, eventDispatch);
        registerEvent(849, eventDispatch);
        registerEvent(856, eventDispatch);
        registerEvent(857, eventDispatch);
        registerEvent(858, eventDispatch);
        registerEvent(860, eventDispatch);
        registerEvent(861, eventDispatch);
        registerEvent(862, eventDispatch);
        registerEvent(863, eventDispatch);
        registerEvent(872, eventDispatch);

        // The enter callback does nothing; all of this listener's cleanup happens on exit.
        UnityBindPublisher.registerUnityLifeCycle(new IUnityLifecycle() {
            @Override
            public void onEnter(String scene) {
            }

            @Override
            public void onExit(String scene) {
                // Runs for every scene that is left, before the endless-only branch below.
                GameLogicEventHelper.resetState();
                // Only the two endless scenes clear reported game-object data and touch the
                // back-guide flow.
                if (UnityScene.ENDLESS.equals(scene) || UnityScene.GENESIS_ENDLESS.equals(scene)) {
                    GameObjectReporter.clearReportData();
                    //触发引导进入下一个教学
                    if (BackGuideManager.getInstance().isInBackGuide()) {
                        // The jump event is posted as sticky after a 500 ms delay. EventBus keeps
                        // the latest sticky event of a type, so a subscriber that registers after
                        // the post still receives it.
                        MainHandlerUtil.postDelay(() -> EventBus.getDefault().postSticky(new BackGuideAutoJumpEvent()), 500);
                    } else {
                        // Outside the guide, the banner manager is told that the user came back
                        // from endless or team play.
                        BannerManager.getInstance().setBackHomeFromEndlessOrTeam(true);
                    }
                    // The guide flag is read above before it is cleared here. If the two steps
                    // were swapped, the sticky jump would never be posted.
                    BackGuideManager.getInstance().setInBackGuide(false);
                }
            }
        });

    }

    /**
     * Parses the raw command JSON once, then tests the command key against a chain of ifs followed
     * by a switch, and returns the first match's answer. Synchronous queries return their value as
     * text. Branches that post to the main thread or start async work return an empty string and
     * reply later through a callback model. Unparsable JSON returns an empty string before any
     * branch runs.
     */
    private static String onEvent(String param) {
        Log.i(TAG, "onUnityEvent param = " + param);
        JSONObject jsonObject;
        int cmd;
        try {
            jsonObject = new JSONObject(param);
            // getInt throws JSONException when the key is missing or its value cannot be coerced
            // to an int; the catch turns that into an empty reply.
            cmd = jsonObject.getInt(UnityCommand.commandKey);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }

        // Commands 1 and 2 serialize a model and return it on the calling thread.
        if (cmd == 1) {
            return UserModel.CreateJson();
        }
        if (cmd == 2) {
            return ManifestModel.CreateJson();
        }
        if (cmd == 7) {
            // jsonObject is effectively final, so each posted lambda reads the same parsed object
            // later on the main thread.
            MainHandlerUtil.post(() -> UnityBridgeUtil.canWatchVideoAd(jsonObject));
            return "";
        }
        if (cmd == 8) {
            MainHandlerUtil.post(() -> UnityBridgeUtil.watchVideoAd(jsonObject));
            return "";
        }
        if (cmd == 101) {
            // Joins province and city with a hyphen: A and B give A-B, and an empty city gives A-.
            return LocationExt.getProvince() + "-" + LocationExt.getCity();
        }
        if (cmd == 102) {
            // 网络连接
            return NetWorkUtil.getNetName();
        }
        if (cmd == 218) {
            MainHandlerUtil.post(() -> UnityBridgeUtil.consumeCurrency(jsonObject));
            return "";
        }
        if (cmd == 219) {
            return UnityBridgeUtil.getSkinName(jsonObject);
        }
        if (cmd == 223) {
            return UserHandler.getRewardCount(jsonObject);
        }
        if (cmd == 224) {
            MainHandlerUtil.post(() -> UserHandler.updateRewardCount(jsonObject));
            return "";
        }
        if (cmd == 10) {
            // Runs on the calling thread, unlike command 218, which posts its currency change to
            // the main handler.
            UnityBridgeUtil.RefreshCurrency(jsonObject);
            return "";
        }
        if (cmd == 14) {
            // String concatenation turns the coin count into text, so 12 becomes "12".
            return "" + LoginHelper.getRevivalCoin();
        }
        if (cmd == 15) {
            MainHandlerUtil.post(() -> UserHandler.updateProp(jsonObject));
            return "";
        }
        if (cmd == 16) {
            // Answers with capitalised True or False. Commands 41, 42 and 233 use 1 or 0 instead,
            // and command 857 returns lowercase true or false.
            return LocationExt.hasLocationPermission(AssemblyServer.get(ICommAssembly.class).getTopActivity()) ? "True" : "False";
        }
        if (cmd == 17) {
            return LocationPos.CreateJson();
        }
        if (cmd == 18) {
            return UserHandler.getGradle(jsonObject);
        }
        if (cmd == 19) {
            MainHandlerUtil.post(() -> UIHandler.showOlEndlessRank(jsonObject));
            return "";
        }
        if (cmd == 20) {
            MainHandlerUtil.post(() -> UIHandler.showInviteView(jsonObject));
            return "";
        }
        if (cmd == 21) {
            MainHandlerUtil.post(() -> UIHandler.showUserView(jsonObject));
            return "";
        }
        if (cmd == 22) {
            MainHandlerUtil.post(() -> UIHandler.hideNativeView(jsonObject));
            return "";
        }
        if (cmd == 23) {
            // Commands 23 and 25 run on the calling thread and reply empty; command 24 returns its
            // answer directly.
            SysHandler.openLocation(jsonObject);
            return "";
        }
        if (cmd == 24) {
            return SysHandler.isGameSettingOpen(jsonObject);
        }
        if (cmd == 25) {
            SysHandler.updateGameSetting(jsonObject);
            return "";
        }
        if (cmd == 27) {
            return UnityBridgeUtil.getCurrency(jsonObject);
        }
        if (cmd == 221) {
            return UnityBridgeUtil.getEggLevelConfig();
        }
        if (cmd == 234) {
            shareOffGameScore(jsonObject);
            return "";
        }
        if (cmd == 240) {
            updateDifficultyScore(jsonObject);
            return "";
        }
        if (cmd == 241) {
            addEndlessPlayCount();
            return "";
        }
        if (cmd == 242) {
            showValuableView(param);
            return "";
        }
        if (cmd == 243) {
            exceedMaxScore(jsonObject);
            return "";
        }
        if (cmd == 244) {
            // Starts ads at once, or schedules their teardown one second later; see
            // initOrDestroyCustomAd.
            initOrDestroyCustomAd(jsonObject);
            return "";
        }
        if (cmd == 245) {
            onUnityEndlessStart();
            return "";
        }
        if (cmd == 500) {
            MainHandlerUtil.post(() -> ScreenRecordHandler.handle(jsonObject));
            return "";
        }
        if (cmd == 501) {
            MainHandlerUtil.post(() -> SysHandler.requestARCameraPermission(jsonObject));
            return "";
        }
        if (cmd == 701) {
            // The int result is converted with String.valueOf, so an unknown article type answers
            // "0".
            return String.valueOf(GetInUseArticleId(jsonObject));
        }
        if (cmd == 702) {
            SetInUseArticleId(jsonObject);
            return "";
        }
        if (cmd == 703) {
            share(jsonObject);
            return "";
        }
        if (cmd == 705) {
            gameShareClanChat(jsonObject);
            return "";
        }
        if (cmd == 706) {
            return getTeamResourceRedDot(jsonObject);
        }
        if (cmd == 707) {
            setTeamResourceRedDot(jsonObject);
            return "";
        }
        if (cmd == 708) {
            return UnityBridgeUtil.getUnityTeamGameRecoveryMsg();
        }
        if (cmd == 709) {
            AudioRecordHandler.handle(jsonObject);
            return "";
        }
        if (cmd == 710) {
            uploadFile(jsonObject);
            return "";
        }
        if (cmd == 711) {
            addRemoveFocus(jsonObject);
            return "";
        }
        if (cmd == 712) {
            setGradeInfo(jsonObject);
            return "";
        }
        if (cmd == 713) {
            addBattlePassExp(jsonObject);
            return "";
        }
        if (cmd == 714) {
            saveRewardInfos(param);
            return "";
        }
        if (cmd == 715) {
            showPreview(jsonObject);
            return "";
        }
        if (cmd == 716) {
            selectPicture(jsonObject);
            return "";
        }
        if (cmd == 717) {
            updateShow(jsonObject);
            return "";
        }
        if (cmd == 718) {
            refreshUserInfoView(jsonObject);
            return "";
        }
        if (cmd == 720) {
            showShowLevelView(jsonObject);
            return "";
        }
        if (cmd == 721) {
            checkShowShareRecordBtn(jsonObject);
            return "";
        }
        if (cmd == 722) {
            showShareRecordView(jsonObject);
            return "";
        }
        if (cmd == 723) {
            addHatchEggData(jsonObject);
            return "";
        }
        if (cmd == 724) {
            doSendGift(jsonObject);
            return "";
        }
        if (cmd == 837) {
            jumpToGame(jsonObject);
            return "";
        }
        if (cmd == 839) {
            // Battle-pass state is refreshed only when a data key is present. getString coerces a
            // non-string value to its text form. A failure is printed and swallowed, and the reply
            // stays empty.
            if (jsonObject.has("data")) {
                try {
                    IBattlePassAssembly bpAssembly = AssemblyServer.get(IBattlePassAssembly.class);
                    String content = jsonObject.getString("data");
                    bpAssembly.refreshBattlePassState(content);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return "";
        }
        if (cmd == 840) {
            if (jsonObject.has("game_face_list")) {
                // The list is read again from the raw param through JsonParsing so the ids arrive
                // as a typed List of Integer. A null list leaves the saved faces unchanged.
                List<Integer> faceList = new JsonParsing(param).get("game_face_list", new TypeToken<List<Integer>>() {
                });
                if (faceList != null) {
                    LoginHelper.saveUsedFace(faceList);
                }
            }
            return "";
        }
        if (cmd == 841) {
            // optInt gives 0 for a missing prop_id. One use is removed from the ownership info
            // only when a prop model is found for that id.
            int propId = jsonObject.optInt("prop_id");
            BelongCountableBaseModel propModel = MyPropManager.getInstance().getPropModel(propId);
            if (propModel != null) {
                propModel.getBelongInfo().removeOnce();
            }
            return "";
        }
        if (cmd == 842) {
            addSelfBroadcast(jsonObject);
            return "";
        }
        if (cmd == 843) {
            addBroadcastToBarrageList(param);
            return "";
        }
        if (cmd == 844) {
            migrateChatData(param);
            return "";
        }
        if (cmd == 845) {
            VerifyManager.showVerifyDialog(AssemblyServer.get(ICommAssembly.class).getTopActivity());
            return "";
        }
        if (cmd == 846) {
            IGameAssembly gamePro = AssemblyServer.get(IGameAssembly.class);
            // Replies with a JSON object holding is_show_match and game_mode, both taken from the
            // game assembly.
            return new JsonBuilder()
                    .put("is_show_match", gamePro.isShowMatch())
                    .put("game_mode", gamePro.gameMode()).toJson();
        }
        if (cmd == 847) {
            String inputText = jsonObject.optString("content");
            // Returns the input text with banned words replaced. A missing content key is passed
            // on as an empty string.
            return NickManager.getInstance().replaceBanWords(inputText);
        }
        if (cmd == 848) {
            UnityChatFragment.handleUnityChatFormLifCycleChange(jsonObject);
            return "";
        }
        if (cmd == 849) {
            checkInitGroup(param);
            return "";
        }
        if (cmd == 850) {
            shareFriendLink(jsonObject);
            return "";
        }
        if (cmd == 851) {
            scanQrCodeAddFriend(jsonObject);
            return "";
        }
        if (cmd == 854) {
            stopAllGiftAnim();
            return "";
        }
        if (cmd == 855) {
            showNativeToast(jsonObject);
            return "";
        }
        if (cmd == 856) {
            onTeamChatMsgSend(param);
            return "";
        }
        if (cmd == 857) {
            // 在多人队伍中且自己是队长
            return String.valueOf(GameStatus.isInGroup() && GameStatus.groupInfo.getCount() > 1
                    && GameStatus.groupInfo.isGroupOwner(LoginHelper.getUid()));
        }
        if (cmd == 858) {// 音效播放
            AudioPlayHandler.handle(jsonObject);
            return "";
        }
        if (cmd == 860) {
            updateNativeGiftPackData(jsonObject);
            return "";
        }
        if (cmd == 861) {
            // optInt yields 0 when unread_msg_num is absent, so a zero unread count is passed on.
            int unReadNum = jsonObject.optInt("unread_msg_num");
            ConversationManager.getInstance().unityRefreshUnreadMsgNum(unReadNum);
            return "";
        }
        if (cmd == 862) {
            String msg = jsonObject.optString("last_msg");
            ChatManager.getInstance().setLastFriendMsg(msg);
            return "";
        }
        if (cmd == 863) {
            ChatDataMigrateHelper.getInstance().getConversationOldMsg(param);
            return "";
        }
        if (cmd == 872) {//页面生命周期变化
            // form_id 5 and 9 go to their own fragments. Any other id goes to the generic
            // container fragment, including a missing one, which reads as 0.
            int formId = jsonObject.optInt("form_id");
            switch (formId) {
                case 5:
                    UnityBackpackFragment.handleFormLifCycleChange(jsonObject);
                    break;
                case 9:
                    UnityRankFragment.handleFormLifCycleChange(jsonObject);
                    break;
                default:
                    UnityContainerFragment.handleFormLifCycleChange(jsonObject);
                    break;
            }
            return "";
        }
        if (cmd == 1006) {
            closeAllNativePage();
            return "";
        }
        if (cmd == 100001) {
            ScreenCutArea cutArea = new ScreenCutArea();
            // A new ScreenCutArea is serialized with a new Gson instance on each call; whatever
            // fields its constructor sets become the reply.
            return new Gson().toJson(cutArea);
        }
        if (cmd == 200001) {
            MainHandlerUtil.post(() -> UnityBridgeUtil.doVibrate(jsonObject));
            return "";
        }
        if (cmd == 200002) {
            // Always answers "0" without reading the request.
            return "0";
        }
        if (cmd == 200003) {
            MainHandlerUtil.post(() -> SysHandler.playBg(jsonObject));
            return "";
        }

        // The remaining ids are handled in this switch. Cases that break fall through to the final
        // empty reply. Cases 34, 41, 42, 106, 207 and 210 return their own values instead.
        switch (cmd) {
            case 30:
                onUnityLogin(jsonObject);
                break;
            case 31:
                onUnityCertified(jsonObject);
                break;
            case 32:
                onUpdateSetting(jsonObject);
                break;
            case 33:
                onUpdateGameSetting(jsonObject);
                break;
            case 34:
                return NetUtils.getNetworkType(SKUnityContext.getContext());
            case 37:
                cleanCache(jsonObject);
                break;
            case 38:
                gotoChannelUpdate(jsonObject);
                break;
            case 39:
                gotoTapTapUpdate();
                break;
            case 40:
                checkCache(jsonObject);
                break;
            case 41:
                return QYCustomerServiceHelper.hasUnreadMsg() ? "1" : "0";
            case 42:
                return NetUtils.isConnected(SKUnityContext.getContext()) ? "1" : "0";
            case 43:
                EventBus.getDefault().post(new HomeUnityFragment.HideNativeLoadingEvent());
                break;
            case 44:
                checkCheatApps(jsonObject);
                break;
            case 105:
                DebugUserView.sUnityMsg = jsonObject.optString("message", "");
                break;
            case 106:
                return getLocalMailList();
            case 107:
                // The level is written only while the stored value is still 0, so the first
                // non-zero level sent here sticks. Sending 0 leaves it at 0, which still allows a
                // later write. The quality setting in onUpdateSetting overwrites this key
                // unconditionally.
                if (PrefUtil.getInstance().getInt("KEY_COMMON_PERFORMANCE_LEVEL", 0) == 0) {
                    int level = jsonObject.optInt("commonPerformanceLevel", 0);
                    PrefUtil.getInstance().setInt("KEY_COMMON_PERFORMANCE_LEVEL", level);
                }
                break;
            case 108:
                clipWords(jsonObject);
                break;
            case 109:
                unityUserInfoViewLifeChange(jsonObject);
                break;
            case 204:
                MainHandlerUtil.post(() -> UnityBridgeUtil.doAudioStatus(jsonObject));
                break;
            case 205:
                int gameMode = 0;
                // A missing or non-numeric type leaves gameMode at 0, and the quit still goes
                // ahead.
                try {
                    gameMode = jsonObject.getInt("type");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //退出游戏队伍
                EventBus.getDefault().post(new GameQuitEvent(1));
                // GameStatus is reset only after exitGame is called, so the exit request is issued
                // while the old group state is still in place.
                GameApi.exitGame(gameMode, null);
                GameStatus.reset();
                break;
            case 206:
                MainHandlerUtil.post(() -> AudioBridgeUtil.doAudioAction(jsonObject));
                break;
            case 207:
                return UnityBridgeUtil.checkFocus(jsonObject);
            case 208:
                UnityBridgeUtil.changeFocus(jsonObject);
                break;
            case 209:
                MainHandlerUtil.post(() -> SocialHandler.doGood(jsonObject));
                break;
            case 210:
                // Serializes the installed game faces to JSON with the shared Gson instance.
                return GsonInstance.getInstance().toJson(MyGameFaceManager.getInstance().getInstalledGameFace());
            default:
                break;
        }
        return "";

    }

    /**
     * Builds the reply model from the request first. The cached product config is then cleared
     * synchronously before the general cache clear starts. That clear's callback sends its outcome
     * text under msg, with the matching success flag.
     */
    private static void cleanCache(JSONObject param) {
        DataModel dataModel = UnityBindPublisher.createNativeCallBackModel(param);
        StoreConfigManager.getInstance().clearProductConfig();
        ClearCacheHelper.clearCache(new BaseHandler.Callback() {
            @Override
            public void onFail(String msg) {
                dataModel.addParam("msg", msg);
                UnityBindPublisher.sendMessageWithStatus(dataModel, false);
            }

            @Override
            public void onSuccess(Object o, String msg) {
                dataModel.addParam("msg", msg);
                UnityBindPublisher.sendMessageWithStatus(dataModel, true);
            }
        });
    }

    /**
     * Measures the cache size off the main thread, then replies on the main handler. The flag is
     * true only when the size exceeds 10 * 1024 = 10240, in whatever units getCacheTotalSize
     * returns. For example, 10240 answers false and 10241 answers true.
     */
    private static void checkCache(JSONObject param) {
        DataModel dataModel = UnityBindPublisher.createNativeCallBackModel(param);
        RxSchedulers.runMIO(() -> {
            long size = ClearCacheHelper.getCacheTotalSize();
            MainHandlerUtil.post(() -> {
                if (size > 10 * 1024) {
                    UnityBindPublisher.sendMessageWithStatus(dataModel, true);
                } else {
                    UnityBindPublisher.sendMessageWithStatus(dataModel, false);
                }
            });
        });
    }

    /**
     * Resolves an activity from the Unity context before posting, and returns silently if none is
     * found. Inside the post, upgrade_info is read as a JSON string and parsed into UpgradeInfo.
     * Any of these ends the flow without a reply to Unity: a null result, an intent that is null
     * or has no explicit package, or any exception.
     */
    private static void gotoChannelUpdate(JSONObject param) {
        Activity activity = ContextUtil.scanActivity(SKUnityContext.getContext());
        if (activity == null) {
            return;
        }
        MainHandlerUtil.post(() -> {
            try {
                UpgradeInfo upgradeInfo = GsonExt.get().fromJson(param.optString("upgrade_info"), UpgradeInfo.class);
                if (upgradeInfo == null) {
                    return;
                }
                Intent intent = CheckChannelUpgradeDialog.createIntent(activity, upgradeInfo.version_code);
                if (intent != null && intent.getPackage() != null) {
                    // Started through AckHandler with request code 100001. The result callback is
                    // empty, so nothing happens when the launched screen returns.
                    AckHandler.start(activity, intent, 100001, (com.talvavia.snake.uiframework.ack.IOnActivityResult) (requestCode, resultCode, data) -> {
                    });
                }
            } catch (Exception ignored) {
            }
        });
    }

    /**
     * Calls a static updateGame(Activity, callback) method on an update SDK class found only by
     * name at runtime, so the build needs no compile-time reference to it. If the class or method
     * is absent, the reflection exception is caught and the request is dropped without a reply.
     */
    private static void gotoTapTapUpdate() {

        Activity activity = ContextUtil.scanActivity(SKUnityContext.getContext());
        if (activity == null) {
            return;
        }
        MainHandlerUtil.post(() -> {
            try {
                Class<?> aClass = Class.forName("com.taptap.services.update.TapUpdate");
                Class<?> callbackClass = Class.forName("com.taptap.services.update.TapUpdateCallback");
                Method updateGameMethod = aClass.getMethod("updateGame", Activity.class, callbackClass);
                updateGameMethod.setAccessible(true);
                // The callback interface is implemented with a dynamic Proxy. Its handler returns
                // null for every method, including onCancel, so nothing reacts to the update
                // flow's callbacks.
                updateGameMethod.invoke(null, activity, Proxy.newProxyInstance(callbackClass.getClassLoader(), new Class[]{callbackClass}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getName().equals("onCancel")) {
                            return null;
                        }
                        return null;
                    }
                }));
            } catch (Exception e) {
                return;
            }
        });

    }

    /**
     * The cheat-app scan runs only when the emulator config and its cheat_app_check field both
     * exist. With no config, or no match, the reply carries an empty msg. Otherwise msg is a
     * string resource formatted with the cheat type as both arguments, or with XXX when the type
     * is empty. This reply uses sendMessage, which carries no success flag.
     */
    private static void checkCheatApps(JSONObject param) {
        DataModel dataModel = UnityBindPublisher.createNativeCallBackModel(param);
        CheatCheck cheatCheck = null;
        if (EmulatorConfig.getConfig() != null && EmulatorConfig.getConfig().cheat_app_check != null) {
            cheatCheck = EmulatorUtil.checkIfHasCheatApp(SKUnityContext.getContext(), EmulatorConfig.getConfig().cheat_app_check);
        }
        if (cheatCheck == null) {
            dataModel.addParam("msg", "");
            UnityBindPublisher.sendMessage(dataModel);
        } else {
            String type_extra = "XXX";
            if (!TextUtils.isEmpty(cheatCheck.cheat_type)) {
                type_extra = cheatCheck.cheat_type;
            }
            String text = ResHelper.getResources().getString(R.string.sk_check_cheat_app, type_extra, type_extra);
            dataModel.addParam("msg", text);
            UnityBindPublisher.sendMessage(dataModel);
        }
    }

    /**
     * Saves the image at imgUrl as a PNG through the picture library's download helper. The
     * completion callback reports success to Unity whatever message it receives.
     */
    private static void saveLocal(JSONObject param, String imgUrl) {
        Activity activity = AssemblyServer.get(ICommAssembly.class).getTopActivity();
        DownloadFileUtils.saveLocalFile(activity, imgUrl, PictureMimeType.ofPNG(), message -> {
            DataModel dataModel = UnityBindPublisher.createNativeCallBackModel(param);
            UnityBindPublisher.sendMessageWithStatus(dataModel, true);
        });
    }

    /**
     * Copies words to the clipboard, or an empty string when the key is missing. With no Unity
     * context nothing is copied, and no reply is sent either way.
     */
    private static void clipWords(JSONObject param) {
        String content = param.optString("words", "");
        if (SKUnityContext.getContext() != null) {
            ClipboardUtil.put(SKUnityContext.getContext(), content);
        }
    }

    /**
     * Wraps the view state, the tag and a reply model in one event so the subscriber can answer
     * Unity later. tag defaults to empty and state to 0.
     */
    private static void unityUserInfoViewLifeChange(JSONObject jsonObject) {
        String tag = jsonObject.optString("tag", "");
        int state = jsonObject.optInt("state", 0);
        DataModel params = UnityBindPublisher.createNativeCallBackModel(jsonObject);
        EventBus.getDefault().post(new UserHomeFormLifecycleChangeEvent(state, tag, params));
    }

    /**
     * Makes sure a group exists for game_mode, which is 0 when absent. Once the group check
     * completes, it replies with the group id read from GameStatus at that moment.
     */
    private static void checkInitGroup(String param) {
        JsonParsing parsing = new JsonParsing(param);
        DataModel model = UnityBindPublisher.createNativeCallBackModel(parsing);
        int gameMode = parsing.get("game_mode", 0);
        GroupApi.checkCreateGroup(gameMode, () -> {
            model.addParam("group_id", GameStatus.groupInfo.getGroup_id());
            UnityBindPublisher.sendMessageWithStatus(model, true);
        });
    }

    /**
     * Parses on the calling thread, then builds the ChatMsg and posts TeamMsgSendEvent on the UI
     * thread. Missing text fields become empty strings, and a missing media_type becomes 0.
     */
    private static void onTeamChatMsgSend(String param) {
        JsonParsing jsonParsing = new JsonParsing(param);
        RxSchedulers.runUI(() -> {
            ChatMsg chatMsg = new ChatMsg();
            chatMsg.setMid(jsonParsing.get("message_id", ""));
            chatMsg.setContent(jsonParsing.get("content", ""));
            chatMsg.setSend_uid(jsonParsing.get("sender_uid", ""));
            chatMsg.setMediaType(jsonParsing.get("media_type", 0));
            TeamMsgSendEvent event = new TeamMsgSendEvent();
            event.msg = chatMsg;
            EventBus.getDefault().post(event);
        });
    }

    /**
     * Opens the highlight preview on the UI thread when a highlight video has been exported (its
     * path is non-empty) or is still exporting; otherwise it shows nothing.
     */
    private static void checkShowHighlightVideo() {
        boolean hasRecordVideo = !TextUtils.isEmpty(HighlightManager.getInstance().getExportVideoPath())
                || HighlightManager.getInstance().isExporting();
        if (!hasRecordVideo) {
            return;
        }
        RxSchedulers.runUI(() -> {
            Activity activity = AssemblyServer.get(ICommAssembly.class).getTopActivity();
            HighlightRecorderPreview.show(activity);
        });
    }

    /**
     * Reads save_show (false by default) and the rewards list before switching threads. The
     * rewards are then saved on the UI thread, and the show record only when save_show is true.
     */
    private static void saveRewardInfos(String param) {
        JsonParsing parsing = new JsonParsing(param);
        boolean saveShow = parsing.get("save_show", false);
        ArrayList<RewardInfo> rewards = parsing.get("rewards", new TypeToken<ArrayList<RewardInfo>>() {
        });
        RxSchedulers.runUI(() -> {
            PromotionManager.savePromotionReward(rewards, false);
            if (saveShow) {
                PromotionManager.saveShow(rewards);
            }
        });
    }


    /**
     * An empty or missing targetUid returns before any UI work; showValue defaults to 0.
     */
    private static void showShowLevelView(JSONObject jsonObject) {
        String targetUid = jsonObject.optString("targetUid", "");
        int value = jsonObject.optInt("showValue", 0);
        if (targetUid.isEmpty()) {
            return;
        }
        RxSchedulers.runUI(() -> {
            Activity activity = AssemblyServer.get(ICommAssembly.class).getTopActivity();
            IUserAssembly impl = AssemblyServer.get(IUserAssembly.class);
            impl.showShowLevel(activity, targetUid, value);
        });
    }

    /**
     * Answers whether a shareable recording exists. A merged screen recording with a non-empty
     * path answers true at once; an empty path or an error falls back to the highlight-video
     * check. No observeOn is applied, so the reply is sent on whatever thread checkMergeRecord
     * emits on.
     */
    private static void checkShowShareRecordBtn(JSONObject jsonObject) {
        DataModel dataModel = UnityBindPublisher.createNativeCallBackModel(jsonObject);
        ScreenRecordHandler.checkMergeRecord().subscribe(new SimpleSingleObserver<String>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                checkHighlightVideo(dataModel);
            }

            @Override
            public void onSuccess(String path) {
                if (TextUtils.isEmpty(path)) {
                    checkHighlightVideo(dataModel);
                } else {
                    UnityBindPublisher.sendMessageWithStatus(dataModel, true);
                }

            }
        });
    }

    /**
     * Same test as checkShowHighlightVideo, but it replies to Unity with the result instead of
     * showing the preview. An export still in progress already counts as true.
     */
    private static void checkHighlightVideo(DataModel dataModel) {
        boolean hasRecordVideo = !TextUtils.isEmpty(HighlightManager.getInstance().getExportVideoPath())
                || HighlightManager.getInstance().isExporting();
        if (!hasRecordVideo) {
            UnityBindPublisher.sendMessageWithStatus(dataModel, false);
        } else {
            UnityBindPublisher.sendMessageWithStatus(dataModel, true);
        }
    }

    /**
     * Mirrors checkShowShareRecordBtn but acts instead of answering. A merged recording opens the
     * screen-recorder preview, and an empty path or an error falls back to the highlight preview.
     * Results are observed on the main thread because both previews show UI.
     */
    private static void showShareRecordView(JSONObject jsonObject) {
        ScreenRecordHandler.checkMergeRecord().observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSingleObserver<String>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                checkShowHighlightVideo();
            }

            @Override
            public void onSuccess(String path) {
                if (TextUtils.isEmpty(path)) {
                    checkShowHighlightVideo();
                } else {
                    Activity activity = AssemblyServer.get(ICommAssembly.class).getTopActivity();
                    ScreenRecorderPreview.show(activity, path);
                }
            }
        });
    }

    /**
     * 切换至对应模式
     */
    private static void jumpToGame(JSONObject object) {
        // The whole switch runs on the UI thread. If GameViewDef.checkInMatch returns true for the
        // mode-901 test of game_mode, nothing happens. Otherwise the game activity opens for
        // game_mode (0 when absent), followed by a group check with no callback.
        RxSchedulers.runUI(() -> {
            int gameMode = object.optInt("game_mode", 0);
            if (GameViewDef.checkInMatch(GameModeChecks.isMode901(gameMode))) {
                return;
            }
            Activity activity = AssemblyServer.get(ICommAssembly.class).getTopActivity();
            OGameActivity.go(activity, gameMode);
            GroupApi.checkCreateGroup(gameMode, null);
        });
    }

    /**
     * On the UI thread, posts CloseRewardEvent and then walks a snapshot of the app's activities
     * from the top down. For each activity that provides a fragment manager, fragments down to the
     * home fragment are finished. The walk stops at the first such activity that still has
     * fragment records, leaving it and everything below it open. Activities without a fragment
     * manager are neither finished nor able to stop the walk.
     */
    private static void closeAllNativePage() {
        RxSchedulers.runUI(() -> {
            EventBus.getDefault().post(new CloseRewardEvent());
            List<?> activities = new ArrayList<>(AssemblyServer.get(ICommAssembly.class).getAppActivities());
            // 从栈顶开始关闭，直到主页所在的Activity
            for (int i = activities.size() - 1; i >= 0; i--) {
                Activity activity = (Activity) activities.get(i);
                if (activity instanceof IFragmentManagerProvider) {
                    FragmentHelper.finishTargetAndTopFragment(activity, HomeUnityFragment.class, false);
                    if (((IFragmentManagerProvider) activity).getFragmentManagerBase().getFragmentRecords().size() != 0) {
                        return;
                    }
                    activity.finish();
                }
            }
        });
    }

    /**
     * Platforms 1 and 2 each pick a different invite helper. Any other value, including a missing
     * one read as 0, replies false without opening anything.
     */
    private static void shareFriendLink(JSONObject object) {
        RxSchedulers.runUI(() -> {
            DataModel dataModel = UnityBindPublisher.createNativeCallBackModel(object);
            int platform = object.optInt("platform");
            if (platform != 1 && platform != 2) {
                UnityBindPublisher.sendMessageWithStatus(dataModel, false);
                return;
            }
            Activity activity = AssemblyServer.get(ICommAssembly.class).getTopActivity();
            if (platform == 1) {
                InviteFriendUtil.inviteWechat(activity);
            } else {
                InviteFriendUtil.inviteQQ(activity);
            }
        });
    }

    /**
     * Opens the scanner with request code 103 and reads the uid query parameter from the scanned
     * text; a result without one maps to an empty string. For example, text whose query holds
     * uid=42 replies true with uid 42, while text without a uid replies false with a message.
     */
    private static void scanQrCodeAddFriend(JSONObject object) {
        RxSchedulers.runUI(() -> {
            Activity activity = AssemblyServer.get(ICommAssembly.class).getTopActivity();
            DataModel dataModel = UnityBindPublisher.createNativeCallBackModel(object);
            PermissionHelper.gotoScan(activity, 103)
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(result -> {
                        String uid = Uri.parse(result).getQueryParameter("uid");
                        return uid == null ? "" : uid;
                    })
                    .subscribe(new SimpleSingleObserver<String>() {
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // Only a ToastException is reported back to Unity, with its message;
                            // any other error sends no reply.
                            if (e instanceof ToastException) {
                                dataModel.addParam("msg", e.getMessage());
                                UnityBindPublisher.sendMessageWithStatus(dataModel, false);
                            }
                        }

                        @Override
                        public void onSuccess(String uid) {
                            super.onSuccess(uid);
                            if (!TextUtils.isEmpty(uid)) {
                                dataModel.addParam("uid", uid);
                                UnityBindPublisher.sendMessageWithStatus(dataModel, true);
                            } else {
                                dataModel.addParam("msg", "不是玩家的二维码哦~");
                                UnityBindPublisher.sendMessageWithStatus(dataModel, false);
                            }
                        }
                    });
        });
    }

    private static void stopAllGiftAnim() {
        MainHandlerUtil.post(() -> EventBus.getDefault().post(new StopAllGiftEvent(0)));
    }

    private static void migrateChatData(String param) {
        AssemblyServer.get(IChatAssembly.class).migrateChatData(param);
    }

    /**
     * The new-player reward is reset only when the previous game type was 3. That check must come
     * before setGameType(1) below, which overwrites the value. The remaining steps record
     * statistics, increment the crash helper's endless counter and mark mode 1 as started.
     */
    private static void onUnityEndlessStart() {
        if (GameTypeUtil.getGameType() == 3) {
            AssemblyServer.get(IGameAssembly.class).resetNewPlayerReward();
        }
        AppStaticsUtil.onNormalEvent(SKUnityContext.getContext(), "click_wujinmoshi");
        //记录进入一次生存模式
        CrashHelper.getInstance().increaseEndlessCount();

        GameModeRef.StartGame(1);
        GameTypeUtil.setGameType(1);
        //记录游戏时间
        StatisticHelper.recordDailyEndlessAndLimitGameStartTime();
        AppStaticsUtil.onNormalEvent(SKUnityContext.getContext(), "endless_game_count");
    }

    /**
     * An empty or missing data string replies false. Otherwise the clan score message is sent with
     * type 9, and true is replied as soon as sendClanScoreMsg returns.
     */
    private static void gameShareClanChat(JSONObject jsonObject) {
        String params = jsonObject.optString("data");
        DataModel base = UnityBindPublisher.createNativeCallBackModel(jsonObject);
        if (TextUtils.isEmpty(params)) {
            UnityBindPublisher.sendMessageWithStatus(base, false);
            return;
        }
        OGameScoreHelper.sendClanScoreMsg(params, 9);
        UnityBindPublisher.sendMessageWithStatus(base, true);
    }

    private static String getTeamResourceRedDot(JSONObject jsonObject) {
        int type = jsonObject.optInt("type");
        List<Integer> redDotList = OGameResRedDotRepo.getInstance().getRedDotList(type);
        return GsonExt.get().toJson(redDotList);
    }

    /**
     * Removes a single red dot; a missing id or type reads as 0.
     */
    private static void setTeamResourceRedDot(JSONObject jsonObject) {
        int type = jsonObject.optInt("type");
        int id = jsonObject.optInt("id");
        OGameResRedDotRepo.getInstance().removeRedDot(id, type);
    }

    /**
     * Maps an article type code to the manager that knows which item is in use. teamIndex is read
     * on every request, but only skin type 3 uses it, and a missing value is 0. Unknown types
     * answer 0, including type 12, which SetInUseArticleId does accept.
     */
    private static int GetInUseArticleId(JSONObject jsonObject) {

        int type = jsonObject.optInt("type");
        int index = jsonObject.optInt("teamIndex");
        switch (type) {
            case 5:
                return MyKillStyleManager.getInstance().getInUseAppearanceArticleId();
            case 3:
                return MySkinManager.getInstance().getInUseAppearanceArticleId(index);
            case 27:
                return MyChatBubbleManager.getInstance().getInUseBubble();
            case 36:
                return MyRoomBackgroundManager.getInstance().getInUseBackgroundId();
            case 37:
                return MyCardUserInfoBgManager.getInstance().getInUseCardUserInfoBgId();
            case 38:
                return MyRoomEnterEffectManager.getInstance().getInUseRoomEnterEffectId();
            case 39:
                return MyBroadcastEffectManager.getInstance().getInUseBroadcastEffectId();
            case 49:
                return MyEndlessBgManager.getInstance().getInUseEndlessBgId();
            case 44:
                return MyTeamSuitManager.getInstance().getRecordAppearanceArticleId();
            case 45:
                return MyOGameBroadcastManager.getInstance().getUsingBroadcastId();
            case 46:
                return MyOGameBubbleManager.getInstance().getUsingBubbleId();
            default:
                return 0;
        }

    }

    /**
     * Stores the chosen article for its type; a missing type reads as 0 and falls to the no-op
     * default. The used flag reaches only types 5, 3 and 44, whose setters take it. Those same
     * three types also call preloadGameRes for the chosen id.
     */
    private static void SetInUseArticleId(JSONObject jsonObject) {
        int articleType = jsonObject.optInt("type");
        int articleId = jsonObject.optInt("id");
        boolean update = jsonObject.optBoolean("used");
        int index = jsonObject.optInt("teamIndex");

        switch (articleType) {
            case 36:
                MyRoomBackgroundManager.getInstance().setInUseBackgroundId(articleId);
                break;
            case 37:
                MyCardUserInfoBgManager.getInstance().setInUseCardUserInfoBgId(articleId);
                break;
            case 38:
                MyRoomEnterEffectManager.getInstance().setInUseRoomEnterEffectId(articleId);
                break;
            case 39:
                MyBroadcastEffectManager.getInstance().setInUseBroadcastEffectId(articleId);
                break;
            case 12:
                AvatarManager.getInstance().updateUserFrameId(articleId, true);
                break;
            case 5:
                MyKillStyleManager.getInstance().setAppearanceArticleUsed(update, articleId, true);
                preloadGameRes(5, articleId);
                break;
            case 27:
                MyChatBubbleManager.getInstance().setInUseBubbleId(articleId, true);
                break;
            case 3:
                MySkinManager.getInstance().setAppearanceArticleUsed(index, update, articleId, true);
                preloadGameRes(3, articleId);
                // UnityUseSkinEvent is posted only after the skin is stored and its preload has
                // been started.
                EventBus.getDefault().post(new UnityUseSkinEvent());
                break;
            case 49:
                // 切换生存模式背景
                MyEndlessBgManager.getInstance().setInUseEndlessBgId(articleId, true);
                break;
            case 44:
                MyTeamSuitManager.getInstance().setAppearanceArticleUsed(update, articleId, true);
                preloadGameRes(44, articleId);
                break;
            case 45:
                MyOGameBroadcastManager.getInstance().setUsingBroadcast(articleId, true);
                break;
            case 46:
                MyOGameBubbleManager.getInstance().setUsingBubble(articleId, true);
                break;
            default:
                break;
        }

    }

    /**
     * Looks the article up by type and id, and starts a preload only when its game resource config
     * exists and is not ready yet. A null lookup, or any other model class, does nothing. The type
     * argument picks the lookup, while the instanceof checks decide which resource config is used.
     */
    private static void preloadGameRes(int type, int articleId) {
        ArticleBaseModel articleBaseModel = TypeTokenManager.getInstance().getArticleBaseModel(type, articleId);
        if (articleBaseModel instanceof SkinModel) {
            SkinResourceConfig skinResourceConfig = ((SkinModel) articleBaseModel).getGameResource();
            if (skinResourceConfig != null && !skinResourceConfig.isReady()) {
                skinResourceConfig.preload();
            }
        } else if (articleBaseModel instanceof KillStyleModel) {
            KillStyleGameConfig killStyleGameConfig = ((KillStyleModel) articleBaseModel).getGameResource();
            if (killStyleGameConfig != null && !killStyleGameConfig.isReady()) {
                killStyleGameConfig.preload();
            }
        } else if (articleBaseModel instanceof TeamSuitModel) {
            TeamSuitResourceConfig resourceConfig = ((TeamSuitModel) articleBaseModel).getGameResource();
            if (resourceConfig != null && !resourceConfig.isReady()) {
                resourceConfig.preload();
            }
        }
    }

    /**
     * Parses the whole request into UnityShareInfo, then picks a path from imgUrl. An inline data
     * URI is base64-decoded off the main thread, an http URL is loaded, and any other non-empty
     * value is decoded as a local path. An empty value shares without an image. Exceptions thrown
     * before any async work starts are printed and swallowed without a reply.
     */
    private static void share(JSONObject param) {

        try {
            UnityShareInfo shareInfo = GsonExt.get().fromJson(param.toString(), UnityShareInfo.class);
            // A null parse returns without replying to Unity.
            if (shareInfo == null) {
                return;
            }
            // save_album 1 requests permission, saves the image and logs a local share event, then
            // returns, so no share sheet opens for it.
            if (shareInfo.save_album == 1) {
                MainHandlerUtil.post(() -> {
                    Activity activity = AssemblyServer.get(ICommAssembly.class).getTopActivity();
                    if (activity != null) {
                        ShareUtil.requestPermission(activity, () -> {
                            saveLocal(param, shareInfo.imgUrl);
                            UploadApi.uploadShareEvent(UploadApi.ShareChannel.LOCAL, shareInfo.share_type, shareInfo.activity_id, null);
                        });
                    }
                });
                return;
            }
            if (!TextUtils.isEmpty(shareInfo.imgUrl)) {

                if (shareInfo.imgUrl.startsWith("data:image/")) {

                    Single.just(shareInfo.imgUrl).map(s -> {
                                // A data URI such as data:image/png;base64 followed by a comma and
                                // the payload splits into exactly two parts; any other count
                                // throws. throw null raises a NullPointerException, which reaches
                                // onError below, so the share goes ahead without an image.
                                String[] strings = shareInfo.imgUrl.split(",");
                                if (strings.length != 2) {
                                    throw null;
                                }
                                byte[] decode = Base64.decode(strings[1], Base64.DEFAULT);
                                // BitmapFactory returns null for bytes it cannot decode, and
                                // RxJava rejects a null map result, so that case also ends in
                                // onError.
                                return BitmapFactory.decodeByteArray(decode, 0, decode.length);
                            })
                            .subscribeOn(RxSchedulers.MiddleIOScheduler)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SimpleSingleObserver<Bitmap>() {
                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    shareView(param, shareInfo, null);
                                }

                                @Override
                                public void onSuccess(Bitmap bitmap) {
                                    super.onSuccess(bitmap);
                                    shareView(param, shareInfo, bitmap);
                                }
                            });

                } else if (shareInfo.imgUrl.startsWith("http")) {
                    // Uri.decode undoes percent-encoding in the URL before the image is loaded.
                    ImageLoaderUtil.loadBitmap(Uri.decode(shareInfo.imgUrl))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SimpleSingleObserver<Bitmap>() {
                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    shareView(param, shareInfo, null);
                                }

                                @Override
                                public void onSuccess(Bitmap bitmap) {
                                    super.onSuccess(bitmap);
                                    shareView(param, shareInfo, bitmap);
                                }
                            });
                } else {
                    // Decoded on the calling thread. A failure here replies false at once, unlike
                    // the data-URI and http paths, which still share without a bitmap.
                    try {
                        Bitmap bitmap = BitmapUtil.decodeBitmap(shareInfo.imgUrl);
                        shareView(param, shareInfo, bitmap);
                    } catch (Exception e) {
                        UnityBindPublisher.sendMessageWithStatus(UnityBindPublisher.createNativeCallBackModel(param), false);
                        LogUtils.e(e);
                    }
                }
            } else {
                shareView(param, shareInfo, null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the share request on the main thread. media_type 1 selects picture mode and anything
     * else normal mode; the team-match flag is true only when share_type equals the
     * UNITY_TEAM_MATCH name. Choosing a platform replies true, and the share event is logged when
     * share_type is non-empty. A failure replies false.
     */
    private static void shareView(JSONObject param, UnityShareInfo shareInfo, Bitmap bitmap) {
        MainHandlerUtil.post(() -> {
            ShareInfo.SharePlatform sharePlatform = ShareInfo.SharePlatform.getValue(shareInfo.platform_type);
            ShareInfo info = new ShareInfo.Builder()
                    .setTitle(shareInfo.title)
                    .setDesc(shareInfo.desc)
                    .setLink(shareInfo.link)
                    .setBitmap(bitmap)
                    .setShareMode(shareInfo.media_type == 1 ? ShareInfo.ShareMode.Picture : ShareInfo.ShareMode.Normal)
                    .setPlatformType(sharePlatform)
                    .build();
            DataModel dataModel = UnityBindPublisher.createNativeCallBackModel(param);
            ShareView.share(AssemblyServer.get(ICommAssembly.class).getTopActivity(), info,
                    UploadApi.ShareType.UNITY_TEAM_MATCH.toString().equals(shareInfo.share_type),
                    new ShareView.ShareCallback() {
                        @Override
                        public void onFail(String message) {
                            super.onFail(message);
                            UnityBindPublisher.sendMessageWithStatus(dataModel, false);
                        }

                        @Override
                        public void sharePlatform(UploadApi.ShareChannel shareChannel) {
                            UnityBindPublisher.sendMessageWithStatus(dataModel, true);
                            if (!TextUtils.isEmpty(shareInfo.share_type)) {
                                UploadApi.uploadShareEvent(shareChannel, shareInfo.share_type, shareInfo.activity_id, null);
                            }
                        }

                        @Override
                        public void onSuccess() {
                            super.onSuccess();
                        }
                    });
        });
    }

    /**
     * reward_id is passed as the skin id together with reward_type; both default to 0, and the two
     * trailing arguments are null.
     */
    private static void showPreview(JSONObject params) {
        final int rewardType = params.optInt("reward_type", 0);
        int skinId = params.optInt("reward_id", 0);

        RxSchedulers.runUI(() -> {
            ICommAssembly pro = AssemblyServer.get(ICommAssembly.class);
            Activity activity = pro.getTopActivity();
            pro.showNewPreView(activity, skinId, rewardType, null, null);
        });
    }

    /**
     * Reads the crop, dialog and GIF flags, builds one observer shared by every selection path,
     * then starts selection on the main thread. The reply prefers the uploaded URL, then the local
     * path resolved from the origin URI. With neither, or with no origin URI, it replies false
     * with the picture-failed message. Errors reply false without a message.
     */
    private static void selectPicture(JSONObject params) {

        boolean needCrop = params.optBoolean("need_crop", false);
        boolean isChooseDialog = params.optBoolean("choose_dialog", false);
        boolean isSupportGif = params.optBoolean("gif_enabled", false);

        DataModel dataModel = UnityBindPublisher.createNativeCallBackModel(params);


        SingleObserver<SelectData> or = new SimpleSingleObserver<SelectData>() {

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                UnityBindPublisher.sendMessageWithStatus(dataModel, false);
            }

            @Override
            public void onSuccess(SelectData selectData) {
                super.onSuccess(selectData);
                String errorMsg = ResHelper.getString(R.string.sk_report_get_picture_failed);
                if (selectData != null && selectData.originUri != null) {
                    // The local path is resolved even when an upload URL exists, though the URL is
                    // the one sent in that case.
                    String path = UriExtension.getUriPath(AssemblyServer.get(ICommAssembly.class).getTopActivity(),
                            selectData.originUri);
                    String uploadPath = selectData.uploadUrl;
                    if (!TextUtils.isEmpty(uploadPath)) {
                        dataModel.addParam("path", uploadPath);
                        UnityBindPublisher.sendMessageWithStatus(dataModel, true);
                    } else if (!TextUtils.isEmpty(path)) {
                        dataModel.addParam("path", path);
                        UnityBindPublisher.sendMessageWithStatus(dataModel, true);
                    } else {
                        dataModel.addParam("msg", errorMsg);
                        UnityBindPublisher.sendMessageWithStatus(dataModel, false);
                    }
                } else {
                    dataModel.addParam("msg", errorMsg);
                    UnityBindPublisher.sendMessageWithStatus(dataModel, false);
                }
            }
        };

        MainHandlerUtil.post(() -> {


            Activity activity = AssemblyServer.get(ICommAssembly.class).getTopActivity();
            if (isChooseDialog) {
                // Two fixed titles, camera then album. Position 0 starts the first selector setup,
                // and position 1 starts the same setup used when no dialog is requested. Any other
                // position starts nothing.
                String[] titles = new String[]{"照相机", "相册"};
                InnerDialogUtil.showItemSelectDialog(activity, titles, false, null, true, new InnerDialogUtil.DialogItemCallback() {
                    @Override
                    public void onItemSelect(int pos) {
                        if (pos == 0) {
                            ImageSelectorBuilder.newBuilder()
                                    .setClip(needCrop)
                                    .setUpload(false)
                                    .setUploadType(2)
                                    .setTokenType(0)
                                    .selectV2(activity, true, true).subscribe(or);
                        } else if (pos == 1) {
                            ImageSelectorBuilder.newBuilder()
                                    .setClip(needCrop)
                                    .setUpload(false)
                                    .setCompress(false)
                                    .setObtainGif(isSupportGif)
                                    .setSelectLimitSize(isSupportGif ? 4 * 1024 * 1024 : 0)
                                    .setObtainGif(isSupportGif)
                                    .setGifOnlyEqualRatio(isSupportGif)
                                    .setGifOnlyEqualRatioTips(ResHelper.getString(R.string.sk_incorrect_gif_ratio_toast))
                                    .selectV2(AssemblyServer.get(ICommAssembly.class).getTopActivity(), false, true).subscribe(or);
                        }
                    }
                });


            } else {
                // Same setup as the album option in the choice dialog, used when no dialog was
                // requested.
                ImageSelectorBuilder.newBuilder()
                        .setClip(needCrop)
                        .setUpload(false)
                        .setCompress(false)
                        .setObtainGif(isSupportGif)
                        .setSelectLimitSize(isSupportGif ? 4 * 1024 * 1024 : 0)
                        .setObtainGif(isSupportGif)
                        .setGifOnlyEqualRatio(isSupportGif)
                        .setGifOnlyEqualRatioTips(ResHelper.getString(R.string.sk_incorrect_gif_ratio_toast))
                        .selectV2(AssemblyServer.get(ICommAssembly.class).getTopActivity(), false, true).subscribe(or);
            }

        });

    }

    /**
     * An empty uid returns at once. focus defaults to true, so a request without it follows the
     * user. Following uses the embedded person JSON when present; otherwise the user is fetched,
     * and a failed fetch changes nothing. No reply is sent to Unity in any case.
     */
    private static void addRemoveFocus(JSONObject object) {
        String uid = object.optString("uid", "");
        String json = object.optString("person", "");
        boolean isFocus = object.optBoolean("focus", true);
        if (TextUtils.isEmpty(uid)) {
            return;
        }

        if (!isFocus) {
            // 移除
            FriendRepo.removeFocusFriend(uid);
        } else {
            if (TextUtils.isEmpty(json)) {
                UserManager.getInstance().getUserInfo(uid, new UserInfoCallback() {
                    @Override
                    public void onSuccess(Person person) {
                        FriendRepo.addFocusFriend(person);
                    }

                    @Override
                    public void onFail(String message) {
                    }

                });

            } else {
                JsonParsing jsonParsing = new JsonParsing(json);
                // person is itself JSON text, so it is parsed again to pull out the nested
                // following_user_info object.
                Person person = GsonExt.get().fromJson(jsonParsing.get("following_user_info"), Person.class);
                FriendRepo.addFocusFriend(person);
            }

        }

    }

    /**
     * star defaults to -1, which marks it as absent and skips both writes; ultimate defaults to 0.
     * The ultimate flag is stored before the star.
     */
    private static void setGradeInfo(JSONObject object) {
        int star = object.optInt("star", -1);
        int ultimate = object.optInt("ultimate", 0);
        if (star == -1) {
            return;
        }
        LoginHelper.setUserIsUltimate(ultimate);
        LoginHelper.setUserStar(star);
    }

    /**
     * An empty key or mimeType is passed as null rather than as an empty string. tokenType
     * defaults to 0 and serverType to 1 when the token service is built. Each callback builds its
     * own reply model: failure sends msg, and success sends key and url.
     */
    private static void uploadFile(JSONObject object) {
        String file = object.optString("path");
        String key = object.optString("key");
        String mimeType = object.optString("mimeType");
        int tokenType = object.optInt("tokenType", 0);
        int serverType = object.optInt("serverType", 1);

        UploadManager.builder()
                .uploadParam(file, TextUtils.isEmpty(key) ? null : key,
                        TextUtils.isEmpty(mimeType) ? null : mimeType)
                .tokenService(QiniuTokenServiceImpl.create(tokenType, serverType))
                .upload(new CallBack<UploadResult>() {
                    @Override
                    public void onFail(String message) {
                        DataModel dataModel = UnityBindPublisher.createNativeCallBackModel(object);
                        dataModel.addParam("msg", message);
                        UnityBindPublisher.sendMessageWithStatus(dataModel, false);
                    }

                    @Override
                    public void onSuccess(UploadResult uploadResult) {
                        DataModel dataModel = UnityBindPublisher.createNativeCallBackModel(object);
                        dataModel.addParam("key", uploadResult.key);
                        dataModel.addParam("url", uploadResult.url);
                        UnityBindPublisher.sendMessageWithStatus(dataModel, true);
                    }
                });
    }

    /**
     * Overwrites the show value on the saved login person and saves it back; a missing show_value
     * stores 0.
     */
    private static void updateShow(JSONObject object) {
        int showValue = object.optInt("show_value", 0);
        Person self = LoginHelper.getLoginPerson();
        self.show = showValue;
        LoginHelper.saveLoginPerson(self);
    }

    /**
     * An empty or non-numeric difficulty_score makes parseFloat throw, and the empty catch keeps
     * the previous score. A value of "1.5" stores 1.5f.
     */
    private static void updateDifficultyScore(JSONObject jsonObject) {
        String score = jsonObject.optString("difficulty_score", "");
        try {
            float scoreF = Float.parseFloat(score);
            LoginHelper.setDifficultyScore(scoreF);
        } catch (Exception e) {

        }
    }

    /**
     * Adds add_exp to the current total, so 120 plus 30 stores 150. A missing add_exp adds 0 and
     * writes back the same total.
     */
    private static void addBattlePassExp(JSONObject jsonObject) {
        int addExp = jsonObject.optInt("add_exp", 0);
        int total = PassCheckManager.getInstance().getTotalExp();
        PassCheckManager.getInstance().setPassTotalExp(total + addExp);
    }

    /**
     * showMenuMask is passed in the event's showTitle slot. showMenu defaults to true and the mask
     * flag to false.
     */
    private static void refreshUserInfoView(JSONObject jsonObject) {
        boolean showMenu = jsonObject.optBoolean("showMenu", true);
        boolean showTitle = jsonObject.optBoolean("showMenuMask", false);
        String targetUid = jsonObject.optString("target_uid", "");
        EventBus.getDefault().post(new RefreshUserInfoViewTabEvent(targetUid, showMenu, showTitle));
    }

    /**
     * Only a nested hatch_egg object is used. It is turned back into text and parsed into
     * HatchEgg, and a non-null result updates egg progress. Any failure, including a non-object
     * value, is swallowed.
     */
    private static void addHatchEggData(JSONObject jsonObject) {
        if (jsonObject.has("hatch_egg")) {
            try {
                JSONObject hatchJson = jsonObject.getJSONObject("hatch_egg");
                HatchEgg hatchEgg = GsonExt.get().fromJson(hatchJson.toString(), new TypeToken<HatchEgg>() {
                }.getType());
                if (hatchEgg != null) {
                    HatchEggConfigHelper.getInstance().updateEggProgress(hatchEgg.eggInfoList, hatchEgg.hatched);
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Parses the gift object, looks up its GiftModel by id and sends the gift on the UI thread.
     * Each of these returns without a reply: a missing gift object (optJSONObject returns null and
     * toString then throws), a null parse, or an unknown gift id. The activity is captured before
     * posting, so the send uses whichever activity was on top when the command arrived.
     */
    private static void doSendGift(JSONObject params) {
        UnitySendGiftLogic logic = new UnitySendGiftLogic(new CompositeDisposable());
        UnityGiftInfo info;
        try {
            String giftString = params.optJSONObject("gift").toString();
            info = GsonExt.get().fromJson(giftString, UnityGiftInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (info == null) {
            return;
        }
        GiftModel model = GiftModelRepo.getInstance().getDataById(info.giftId);
        if (model == null) {
            return;
        }

        Activity activity = AssemblyServer.get(ICommAssembly.class).getTopActivity();
        RxSchedulers.runUI(() -> {
            logic.sendGift(activity,
                    model,
                    true,
                    info.sourceType,
                    info.receiverUserId,
                    info.receiverUserName,
                    info.giftNumber,
                    0,
                    info.discount,
                    info.ext,
                    callback -> {
                        // A wish-message switch of 1 asks the user for text. Empty input is
                        // refused with a toast and the dialog stays open. Otherwise the default
                        // wish text is supplied at once.
                        if (model.getWishMessageSwitch() == 1) {
                            SendGiftEditWishMsgDialog.show(
                                    activity,
                                    logic.getLocalDefaultWishText(model),
                                    (dialog, text) -> {
                                        if (text.isEmpty()) {
                                            ToastUtil.show(R.string.sk_gift_please_input_wish_tips);
                                        } else {
                                            dialog.close();
                                            callback.onResult(text);
                                        }
                                        return null;
                                    });
                        } else {
                            callback.onResult(logic.getGiftDefaultWishText(model));
                        }
                    },
                    null,
                    sendGiftRs -> {
                        // The reply echoes the gift id and count and always sets continuous_count
                        // to 0. State, bag count, extra and remain are added only when the send
                        // response is present. The status flag is the send's own success value.
                        DataModel dataModel = UnityBindPublisher.createNativeCallBackModel(params);
                        dataModel.addParam("send_gift_id", info.giftId);
                        dataModel.addParam("select_gift_num", info.giftNumber);
                        dataModel.addParam("continuous_count", 0);

                        if (sendGiftRs.rs_sendGift != null) {
                            dataModel.addParam("state", sendGiftRs.rs_sendGift.getState());
                            dataModel.addParam("bag_count", sendGiftRs.rs_sendGift.getBagCount());
                            dataModel.addParam("extra", sendGiftRs.rs_sendGift.getExtra());
                            dataModel.addParam("remain", sendGiftRs.rs_sendGift.getRemain64());
                        }
                        UnityBindPublisher.sendMessageWithStatus(dataModel, sendGiftRs.success);
                        return null;
                    }).subscribe();
        });
    }

    /**
     * The pre-increment stores the new value: a stored 4 becomes 5, and the first play stores 1.
     */
    private static void addEndlessPlayCount() {
        OffGameUserAdHelper.getInstance().addUserPlayTimes();
        int endlessLimitPlayCount = UserPrefUtil.getInstance().getInt("EndlessLimitModePlayedCount", 0);
        UserPrefUtil.getInstance().setInt("EndlessLimitModePlayedCount", ++endlessLimitPlayCount);
    }

    /**
     * Mode 1 refreshes rank 1, records length and kills as the max score, and stores the team
     * unlock when qualifying_unlock is 0 or more. Mode 2 refreshes rank 2 only, and any other mode
     * does nothing. A missing length or kill count reads as 0.
     */
    private static void exceedMaxScore(JSONObject jsonObject) {
        long length = jsonObject.optLong("length", 0);
        int kill = jsonObject.optInt("kill", 0);
        int gameMode = jsonObject.optInt("game_mode", 0);
        int qualifyingUnlock = jsonObject.optInt("qualifying_unlock", -1);
        if (gameMode == 1) {
            FriendRankManage.getInstance().updateScoreRefreshRank(length, 1);
            UserScoreRepo.exceedMaxScore(length, kill);
            if (qualifyingUnlock >= 0) {
                LoginHelper.saveTeamLock(qualifyingUnlock, true);
            }
        } else if (gameMode == 2) {
            FriendRankManage.getInstance().updateScoreRefreshRank(length, 2);
        }
    }

    /**
     * Fetches a QR code, composes the score image from it off the main thread, then opens the
     * share sheet in picture mode on the main thread. The share_type number is sent as text with
     * the share event. Failures reach only SimpleSingleObserver's default onError.
     */
    private static void shareOffGameScore(JSONObject jsonObject) {
        long score = jsonObject.optLong("score");
        String rankDesc = jsonObject.optString("rank", "");
        int type = jsonObject.optInt("share_type", 0);

        QrCodeFactory.rqQrCode().map(bitmap -> ShareBitmapFactory.makeBitmapShowScore(score, rankDesc, bitmap))
                .subscribeOn(RxSchedulers.MiddleIOScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleObserver<Bitmap>() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        super.onSuccess(bitmap);
                        ShareInfo shareInfo = new ShareInfo.Builder()
                                .setShareMode(ShareInfo.ShareMode.Picture)
                                .setBitmap(bitmap).build();
                        ShareView.share(AssemblyServer.get(ICommAssembly.class).getTopActivity(), shareInfo, new ShareView.ShareCallback() {
                            @Override
                            public void sharePlatform(UploadApi.ShareChannel shareChannel) {
                                UploadApi.uploadShareEvent(shareChannel, String.valueOf(type), "", null);
                            }
                        });
                    }
                });
    }

    /**
     * A null reward returns without a reply. Otherwise the reward view opens on the UI thread with
     * the worn show value, and true is replied when its callback fires. Parse errors caught here
     * reply false.
     */
    private static void showValuableView(String jsonParam) {
        JsonParsing jsonParsing = new JsonParsing(jsonParam);
        DataModel model = UnityBindPublisher.createNativeCallBackModel(jsonParsing);
        try {
            RewardInfo rewardInfo = jsonParsing.get("reward", TypeToken.get(RewardInfo.class));
            if (rewardInfo == null) {
                return;
            }

            RxSchedulers.runUI(() -> {
                int wearShow = LoginHelper.getShow();
                Activity activity = AssemblyServer.get(ICommAssembly.class).getTopActivity();
                ValuableWholeView.show(activity, rewardInfo.type, rewardInfo.skinId,
                        rewardInfo.name, rewardInfo.use_time, wearShow, false,
                        () -> {
                            UnityBindPublisher.sendMessageWithStatus(model, true);
                        }, 2);
            });

        } catch (Throwable e) {
            e.printStackTrace();
            UnityBindPublisher.sendMessageWithStatus(model, false);
        }
    }

    /**
     * The fully qualified class here is the login module's UnityLoginEvent, not the imported
     * dispatcher event with the same simple name that is bound to id 29. It carries the success
     * flag, the data text as the reason, and a reply model.
     */
    private static void onUnityLogin(JSONObject jsonObject) {
        boolean success = jsonObject.optBoolean("success");
        String reason = jsonObject.optString("data", "");
        EventBus.getDefault().post(new com.talvavia.snake.module.login.unity.UnityLoginEvent(success, reason,
                UnityBindPublisher.createNativeCallBackModel(jsonObject)));
    }

    /**
     * Both values are stored before the refresh and verify events are posted, so subscribers read
     * the new certification state. Missing keys store 0.
     */
    private static void onUnityCertified(JSONObject jsonObject) {
        int certified = jsonObject.optInt("certified");
        int idAge = jsonObject.optInt("id_age");
        LoginHelper.setCertified(certified);
        LoginHelper.setIdAge(idAge);
        EventBus.getDefault().post(new CommonRefreshEvent());
        EventBus.getDefault().post(new VerifyIDSuccessEvent());
    }

    /**
     * Maps a setting name to a preference write. Most flags store data == 1, but operate stores
     * data == 0 into is_operate_left, so 0 means left. quality writes the level and turns the
     * low-performance switch on when the level is 1. Unknown names change nothing.
     */
    private static void onUpdateSetting(JSONObject jsonObject) {
        String type = jsonObject.optString("type", "");
        int data = jsonObject.optInt("data");
        switch (type) {
            case "team_pos":
                GamePrefUtil.getInstance().setBoolean("TeamPosOpen", data == 1);
                break;
            case "record":
                PrefUtil.getInstance().setBoolean("OffRecordScreenOpen", data == 1);
                break;
            case "operate":
                GamePrefUtil.getInstance().setBoolean("is_operate_left", data == 0);
                break;
            case "team_theme":
                PrefUtil.getInstance().setInt("game_setting_team_theme", data);
                break;
            case "quality":
                PrefUtil.getInstance().setInt("KEY_COMMON_PERFORMANCE_LEVEL", data);
                PrefUtil.getInstance().setBoolean("low_performance_switch", data == 1);
                break;
            case "speed_net":
                DebugPreUtil.setBoolean("open_multi", data == 1);
                break;
            case "wifi_download":
                PrefUtil.getInstance().setBoolean("KEY_BACKGROUND_DOWNLOAD", data == 1);
                break;
            case "is_busy":
                // is_busy is written to a static field of UserStateManager instead of a preference
                // store.
                UserStateManager.isBusy = data == 1;
                break;
        }
    }

    /**
     * Maps type codes 0 to 14 onto GameSettingType values and saves a change for that type. A
     * missing type, read as -1, or any code outside 0 to 14 leaves the type null, and nothing is
     * saved.
     */
    private static void onUpdateGameSetting(JSONObject jsonObject) {
        int type = jsonObject.optInt("type", -1);
        int value = jsonObject.optInt("data");
        GameSettingManager.GameSettingType gameSettingType = null;
        switch (type) {
            case 0:
                gameSettingType = GameSettingManager.GameSettingType.FRIEND_NOTIFY;
                break;
            case 1:
                gameSettingType = GameSettingManager.GameSettingType.FANS_NOTIFY;
                break;
            case 2:
                gameSettingType = GameSettingManager.GameSettingType.FANS_MSG_FOLD;
                break;
            case 3:
                gameSettingType = GameSettingManager.GameSettingType.CLAN_NOTIFY;
                break;
            case 4:
                gameSettingType = GameSettingManager.GameSettingType.IGNORE_CHEST;
                break;
            case 5:
                gameSettingType = GameSettingManager.GameSettingType.NEARBY_INVITE;
                break;
            case 6:
                gameSettingType = GameSettingManager.GameSettingType.NEARBY_JOIN;
                break;
            case 7:
                gameSettingType = GameSettingManager.GameSettingType.LIKE_AUTO_FOLLOW;
                break;
            case 8:
                gameSettingType = GameSettingManager.GameSettingType.RECENT_JOIN;
                break;
            case 9:
                gameSettingType = GameSettingManager.GameSettingType.HIDE_VOICE_ROOM;
                break;
            case 10:
                gameSettingType = GameSettingManager.GameSettingType.VOICE_ROOM_INVITE;
                break;
            case 11:
                gameSettingType = GameSettingManager.GameSettingType.HIDE_MENTORSHIP;
                break;
            case 12:
                gameSettingType = GameSettingManager.GameSettingType.HIDE_MODE;
                break;
            case 13:
                gameSettingType = GameSettingManager.GameSettingType.SUPER_AD_CARD;
                break;
            case 14:
                gameSettingType = GameSettingManager.GameSettingType.CHARGE_EXP_FLAG;
                break;

        }
        if (gameSettingType != null) {
            GameSettingManager.saveGameChangeStatus(gameSettingType);
        }

    }

    /**
     * Cancels any pending delayed teardown first. init, true by default, starts the custom and
     * interstitial ads at once, while false schedules their teardown 1000 ms later. So a destroy
     * followed by an init within one second keeps the ads alive, and two destroys in a row leave
     * only the second one scheduled.
     */
    private static void initOrDestroyCustomAd(JSONObject param) {
        if (SKUnityContext.getContext() == null) {
            return;
        }
        boolean shouldInit = param.optBoolean("init", true);
        if (sDestroyAdTaskRef != null && sDestroyAdTaskRef.get() != null) {
            MainHandlerUtil.remove(sDestroyAdTaskRef.get());
            sDestroyAdTaskRef = null;
        }

        if (shouldInit) {
            ADHelper.initCustomAd(SKUnityContext.getContext());
            ADHelper.initInterstitial(SKUnityContext.getContext());
        } else {
            Runnable destroyAdTask = () -> {
                ADHelper.destroyCustomAd(SKUnityContext.getContext());
                ADHelper.destroyInterstitial(SKUnityContext.getContext());
                // The task clears the reference after it runs, so a later call does not try to
                // remove a task that has already run.
                sDestroyAdTaskRef = null;
            };
            sDestroyAdTaskRef = new WeakReference<>(destroyAdTask);
            MainHandlerUtil.postDelay(sDestroyAdTaskRef.get(), 1000);
        }
    }

    /**
     * mail_list is put in as a string, so the reply holds the stored list text as a quoted string
     * value, not as an array. latest_public_time is the stored public-mail timestamp. A put
     * failure returns an empty string.
     */
    private static String getLocalMailList() {
        String localMailListStr = MailPreUtil.getMailListStr();
        long latestPublicTime = MailPreUtil.getPublicMailTimestamp();
        JSONObject object = new JSONObject();
        try {
            object.put("mail_list", localMailListStr);
            object.put("latest_public_time", latestPublicTime);
            return object.toString();
        } catch (Exception e) {
            LogUtils.d(e);

        }
        return "";
    }

    /**
     * Empty or missing toast text shows nothing.
     */
    private static void showNativeToast(JSONObject jsonObject) {
        String showContent = jsonObject.optString("toast", "");
        if (!TextUtils.isEmpty(showContent)) {
            ToastUtil.show(showContent);
        }
    }

    private static void addSelfBroadcast(JSONObject jsonObject) {

    }

    private static void addBroadcastToBarrageList(String jsonParam) {

    }

    /**
     * On the main thread, parses limit_gifts as a JSON array and turns each entry into a
     * LimitItem. Any missing gift_id, number or expire_time becomes 0, and an empty limit_gifts
     * gives an empty list. For example, one entry with gift_id 3 and number 2 yields LimitItem(3,
     * 2, 0). The pack data for gift_id and num is then set with this list and a false flag.
     */
    private static void updateNativeGiftPackData(JSONObject jsonObject) {
        MainHandlerUtil.post(() -> {
            int giftId = jsonObject.optInt("gift_id", 0);
            int cnt = jsonObject.optInt("num", 0);
            String limitGiftsInfo = jsonObject.optString("limit_gifts", "");
            List<LimitItem> limitItems = new ArrayList<>();
            if(!TextUtils.isEmpty(limitGiftsInfo)) {
                JsonArray array = GsonExt.get().fromJson(limitGiftsInfo, JsonArray.class);
                for (JsonElement data : array) {
                    // A non-object entry makes getAsJsonObject throw, which ends the posted task
                    // before setPackData runs.
                    JsonObject json = data.getAsJsonObject();
                    int lg_id = 0;
                    if (json.has("gift_id")) {
                        lg_id = json.get("gift_id").getAsInt();
                    }
                    int lg_cnt = 0;
                    if (json.has("number")) {
                        lg_cnt = json.get("number").getAsInt();
                    }
                    long lg_expire_time = 0;
                    if (json.has("expire_time")) {
                        lg_expire_time = json.get("expire_time").getAsLong();
                    }
                    limitItems.add(new LimitItem(lg_id, lg_cnt, lg_expire_time));
                }
            }
            GiftConfigManager.getInstance().setPackData(giftId, cnt, limitItems, false);
        });
    }
}
