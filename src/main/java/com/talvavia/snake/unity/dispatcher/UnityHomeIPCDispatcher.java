/*
 * Routes named messages from the Unity home screen to native handlers, each registered in the
 * constructor as a name and lambda pair through the inherited registerEvent. Some handlers copy
 * Unity UI state into UnityBindPublisher flags: home page, user-home form, wedding form and voice
 * room. Others act on the app: restart, logout and exit, open previews or dialogs, and refresh ad
 * and version config. Query handlers answer through msg.sendSuccessRspData. Work that touches
 * views or activities is posted with RxSchedulers.runUI, while flag updates run directly in the
 * handler.
 */
package com.talvavia.snake.unity.dispatcher;

import android.app.Activity;
import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.agame.AGameActivity;
import com.talvavia.snake.app.activity.GameActivity;
import com.talvavia.snake.app.activity.HomeActivity;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.comm.ICommAssembly;
import com.talvavia.snake.helper.jump.internal.game.TeamKillJump;
import com.talvavia.snake.helper.policy.PolicyUtils;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.json.JsonParsing;
import com.talvavia.snake.lib.framework.SystemUtil;
import com.talvavia.snake.model.define.game.GameViewDef;
import com.talvavia.snake.model.define.game.UnityGameVersion;
import com.talvavia.snake.model.entity.activity.hatchagg.HatchEggProgress;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.entity.game.ChannelAdConfig;
import com.talvavia.snake.model.eventbus.chat.InvitationAcceptedEvent;
import com.talvavia.snake.model.eventbus.home.OnUnityBackHomeEvent;
import com.talvavia.snake.model.manager.social.friend.FriendManager;
import com.talvavia.snake.model.manager.social.friend.InviteManager;
import com.talvavia.snake.module.advertisement.ADManager;
import com.talvavia.snake.module.consume.article.itemdetail.newstyle.ResDetailView;
import com.talvavia.snake.module.debug.debugInfo.AppInfoFragment;
import com.talvavia.snake.module.hatchegg.HatchEggConfigHelper;
import com.talvavia.snake.module.home.main.logic.OnlineBetaManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.online.UserStateManager;
import com.talvavia.snake.module.setting.accountcancellation.CancellationFragment;
import com.talvavia.snake.module.setting.verifyID.VerifyManager;
import com.talvavia.snake.net.tcp.api.match.GroupApi;
import com.talvavia.snake.net.tcp.api.match.InviteApi;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.snake.online.main.unity.UGameActivity;
import com.talvavia.snake.online.video.WGameActivity;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.uiframework.fragment.FragmentHelper;
import com.talvavia.snake.unity.SKUnityContext;
import com.talvavia.snake.unity.UnityBindPublisher;
import com.talvavia.snake.unity.UnityRestartReceiver;
import com.talvavia.snake.unity.UnityScene;
import com.talvavia.snake.unity.ipc.dispatcher.IUnityIPCEventDispatcher;
import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg;
import com.talvavia.snake.unity.model.SkinPreviewModel;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import gamemode.GameModeChecks;

public class UnityHomeIPCDispatcher extends IUnityIPCEventDispatcher {

    /**
     * Applies vetoes in order and returns false at the first one that matches. The vetoes are: an
     * unverified or minor-limited account, team, 901 or 908 modes without online-play access, a
     * busy user, a blocked or ignored inviter, a pending cancellation screen, a special game mode,
     * or owning a group of more than one member while a clan or team match is shown. Only when
     * every check passes does the context type decide; CanShowHomeInviteForm is its only caller.
     */
    private boolean isCanShowInviteDialog(Context context, String inviteUid, int gameMode) {

        if (!VerifyManager.isVerified() || VerifyManager.isMinorFeaturesLimit()) {
            return false;
        }

        boolean canPlayOnlineGame = OnlineBetaManager.getInstance().canPlayOnlineGame();

        // Only these three mode families need online-play access; every other mode skips this
        // check.
        if ((GameModeChecks.isTeamKindMode(gameMode)
                || GameModeChecks.isMode901(gameMode)
                || GameModeChecks.isMode908(gameMode)) && !canPlayOnlineGame) {
            return false;
        }

        if (UserStateManager.isBusy) {
            return false;
        }

        if (FriendManager.getInstance().isInBlockList(inviteUid)) {
            return false;
        }

        // 拒绝某人的邀请
        if (InviteManager.getInstance().checkIsIgnored(inviteUid)) {
            return false;
        }

        if (CancellationFragment.needShow()) {
            return false;
        }

        if (GameModeChecks.isSpecialGameMode(gameMode)) {
            return false;
        }

        // A group count of exactly 1 does not block, so an owner who is alone in the group can
        // still be invited.
        if (GameViewDef.isClanMatchShown() && GameStatus.groupInfo.getCount()>1 && GameStatus.groupInfo.isGroupOwner(LoginHelper.getUid())){
            return false;
        }

        if (GameViewDef.isTeamMatchShown() && GameStatus.groupInfo.getCount()>1 && GameStatus.groupInfo.isGroupOwner(LoginHelper.getUid())){
            return false;
        }

        return isInviteContext(context);
    }

    /**
     * Only a HomeActivity, AGameActivity or OGameActivity can host the invite dialog; a null
     * context or any other activity type gives false.
     */
    private boolean isInviteContext(Context context) {
        if (context == null) {
            return false;
        } else if (context instanceof HomeActivity) {
            return true;
        } else if (context instanceof AGameActivity) {
            return true;
        } else if (context instanceof OGameActivity) {
            return true;
        }
        return false;
    }


    public UnityHomeIPCDispatcher() {
        registerEvent(

                "OnHomePageChanged", msg -> {
                    // The payload "true" in any letter case means the home page was entered; any
                    // other value, including null, means it was left.
                    String isIn = msg.getReqDataString();
                    boolean oldValue = UnityBindPublisher.sInHomeUnity.get();
                    UnityBindPublisher.sInHomeUnity.set("true".equalsIgnoreCase(isIn));
                    // OnUnityBackHomeEvent is posted only on a false-to-true change, so a repeated
                    // "true" message does not post it again.
                    if (oldValue == UnityBindPublisher.sInHomeUnity.get()){
                        return;
                    }

                    if (UnityBindPublisher.sInHomeUnity.get()) {
                        EventBus.getDefault().post(new OnUnityBackHomeEvent());
                    }
                }

        );


        registerEvent( "restartApp", msg -> {
            UnityRestartReceiver.restart(SKUnityContext.getContext());
            return;
        });

        registerEvent("OnUserInfoChanged", msg -> {
                    String jsonInfo = msg.getReqDataString();
                    Person person = GsonExt.get().fromJson(jsonInfo, Person.class);
                    LoginHelper.saveLoginPerson(person, true);
                    return;
                }
        );

        registerEvent("OnUserHomeFormChanged", msg -> {
            String isIn = msg.getReqDataString();
            UnityBindPublisher.sInUserHomeForm.set("true".equalsIgnoreCase(isIn));
        });


        registerEvent("logoutPolicy", msg -> {
            // Logout and policy clearing come before exitApp so they run while the app is still
            // alive.
            LoginHelper.logout();
            PolicyUtils.clearPolicy();
            SystemUtil.exitApp();
        });

        registerEvent("openPaintEggView", msg -> {
            RxSchedulers.runUI(() -> {
                // The context is read inside the posted task, so it is checked at the time the
                // task runs rather than when the message arrived.
                if (SKUnityContext.getContext() == null) {
                    return;
                }
                AppInfoFragment.show(SKUnityContext.getContext());
            });
        });

        registerEvent("ShowSkinPreview", msg -> {
            String reqData = msg.getReqDataString();
            SkinPreviewModel skinPreviewModel = GsonExt.get().fromJson(reqData, SkinPreviewModel.class);
            // A null model ends the handler before anything is posted to the UI thread.
            if (skinPreviewModel == null) {
                return;
            }
            RxSchedulers.runUI(()->{
                // The top activity is looked up on the UI thread when the task runs; if there is
                // none, the preview is skipped.
                Activity top = AssemblyServer.get(ICommAssembly.class).getTopActivity();
                if ( top == null){
                    return;
                }
                AssemblyServer.get(ICommAssembly.class).unityShowNewPreView(top, skinPreviewModel.Id, skinPreviewModel.RewardType);
            });
        });
        registerEvent("HideSkinPreview", msg -> {

            RxSchedulers.runUI(()->{
                Activity top = AssemblyServer.get(ICommAssembly.class).getTopActivity();
                if ( top == null){
                    return;
                }
               FragmentHelper.finishTargetAndTopFragment(top, ResDetailView.class);
            });
        });

        registerEvent("OnWeddingFormChanged", msg -> {
            boolean inWeddingForm = "true".equalsIgnoreCase(msg.getReqDataString());
            UnityBindPublisher.sInWeddingForm.set(inWeddingForm);
        });

        registerEvent("RefreshChannelAdConfig", msg -> {
            ChannelAdConfig channelAdConfig = GsonExt.get().fromJson(msg.getReqDataString(), ChannelAdConfig.class);
            ADManager.getInstance().refreshAdConfig(channelAdConfig);
        });

        registerEvent("puSupportVersion", msg -> {
            // The TypeToken keeps the generic type, so Gson builds Integer keys and Integer lists
            // instead of raw maps with Double numbers.
            HashMap<Integer, List<Integer>> ips = GsonExt.get().fromJson(msg.getReqDataString(), new TypeToken<HashMap<Integer, List<Integer>>>(){}.getType());
            UnityGameVersion.setSupportVersion(ips);
        });

        // Replies {"show": bool}. The result is true only when no native or Unity game is running,
        // the user is a team beta user, isCanShowInviteDialog passes for the current top activity,
        // and GameStatus has neither match info nor a game in progress. A missing invite_uid or
        // game_mode defaults to "" or 0.
        registerEvent("CanShowHomeInviteForm", msg -> {
            JsonParsing parsing = new JsonParsing(msg.getReqData());
            String inviteUid = parsing.get("invite_uid", "");
            int gameMode = parsing.get("game_mode", 0);
            final boolean notGaming = !OGameActivity.isExist && !AGameActivity.isExist && !WGameActivity.isExist && !UGameActivity.isExist && !UnityBindPublisher.inUnityGame();
            boolean result = notGaming && OnlineBetaManager.getInstance().isTeamBetaUser();
            if (result) {
                Activity topActivity = AssemblyServer.get(ICommAssembly.class).getTopActivity();
                boolean isCanShowInvite = isCanShowInviteDialog(topActivity, inviteUid, gameMode);
                result = isCanShowInvite;
                if (result) {
                    if (GameStatus.gameInfo.hasMatchInfo() || GameStatus.isGaming()) {
                        result = false;
                    }
                }
            }


            JsonObject rspData = new JsonObject();
            rspData.addProperty("show", result);
            msg.sendSuccessRspData(rspData);
        });

        registerEvent("AgreeInvite", msg -> {
            JsonParsing parsing = new JsonParsing(msg.getReqData());
            final int gameMode = parsing.get("game_mode", 0);
            final int groupId = parsing.get("group_id", 0);
            final int source = parsing.get("source", 0);
            final String inviteUid = parsing.get("invite_uid", "");
            final int inviteVersion = parsing.get("mode_version", 0);
            // The invite fields (0 or "" when absent) and the top activity are captured on the
            // calling thread, before the switch to the UI thread, so the activity used below is
            // the one on top when the message arrived.
            Activity topActivity = AssemblyServer.get(ICommAssembly.class).getTopActivity();

            // For mode 18, a failed TeamKillJump check drops the invite silently: no group is
            // joined and handleInvite is not called.
            if (gameMode == 18) {
                if (!TeamKillJump.checkCanEnterTeamKill()) {
                    return;
                }
            }

            RxSchedulers.runUI(() -> {
                // These modes enter Unity. An open OGameActivity first leaves its current group
                // and is finished. Unity is then entered 300 ms later with the invite fields as
                // JSON. This branch returns before InvitationAcceptedEvent and
                // InviteApi.handleInvite.
                if (GameModeChecks.isMode901(gameMode) || GameModeChecks.isTreasureMode(gameMode) ||
                        GameModeChecks.isTrueLoveMode(gameMode) || GameModeChecks.isSugarEscapeMode(gameMode) ||
                        GameModeChecks.isSheepBattleMode(gameMode) || GameModeChecks.isMode908(gameMode)) {

                    if (topActivity instanceof OGameActivity) {
                        GroupApi.exitGroup(GameStatus.groupInfo.getGroup_id(), null);
                        ((OGameActivity) topActivity).finish();
                    }

                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("invite_uid", inviteUid);
                    jsonObject.addProperty("group_id", groupId);
                    jsonObject.addProperty("src_type", source);
                    jsonObject.addProperty("mode_version", inviteVersion);
                    jsonObject.addProperty("game_mode", gameMode);
                    RxSchedulers.runUI(
                            () -> {
                                UnityBindPublisher.enterUnityGame(UnityScene.covertGameScene(gameMode), jsonObject.toString());
                            }, 300L, TimeUnit.MILLISECONDS
                    );
                    return;
                }

                // Other modes join natively: an existing OGameActivity shows the group in place;
                // otherwise a new one is started for the mode.
                if (topActivity instanceof OGameActivity) {
                    ((OGameActivity) topActivity).onShowGroup(gameMode);
                } else {
                    OGameActivity.go(topActivity, gameMode, -1);
                }
                EventBus.getDefault().post(new InvitationAcceptedEvent(gameMode));

                // handleInvite runs last, after the group UI is opened and InvitationAcceptedEvent
                // is posted.
                InviteApi.handleInvite(gameMode, groupId, inviteUid, 1, source);
            });


        });

        registerEvent("IsNativeInPlayModule", msg -> {
            // Unlike the notGaming check in CanShowHomeInviteForm, this also counts GameActivity
            // but not the Unity-game flag.
            boolean result = GameActivity.isExist || OGameActivity.isExist || AGameActivity.isExist || WGameActivity.isExist || UGameActivity.isExist;
            JsonObject object = new JsonObject();
            object.addProperty("in_play_module", result);
            msg.sendSuccessRspData(object);
        });

        registerEvent("IsNativeInVoiceRoomModule", msg -> {
            JsonObject object = new JsonObject();
            // This handler always answers false.
            object.addProperty("in_voice_room_module", false);
            msg.sendSuccessRspData(object);
        });

        registerEvent("OnHatchEggDataChanged", msg -> {
                    String jsonModel = msg.getReqDataString();
                    HatchEggProgress hatchEggProgress = GsonExt.get().fromJson(jsonModel, HatchEggProgress.class);
                    HatchEggConfigHelper.getInstance().OnHatchEggDataChanged(hatchEggProgress);
                }
        );
        // Missing fields default to false. The voice-room flag is always stored, but the window is
        // changed only when disable_screen_record is true. In that case FLAG_SECURE is added when
        // entering the room and cleared when leaving.
        registerEvent("OnVoiceRoomChanged", msg -> {
            JsonParsing parsing = new JsonParsing(msg.getReqData());
            final boolean inVoiceRoom = parsing.get("in_voice_room", false);
            final boolean disableScreenRecord = parsing.get("disable_screen_record", false);
            UnityBindPublisher.sInVoiceRoom.set(inVoiceRoom);
            if (disableScreenRecord) {
                RxSchedulers.runUI(() -> {
                    // The window flag is applied to HomeActivity.homeActivity, not to the top
                    // activity, and nothing happens when it is null.
                    Activity topActivity1 = HomeActivity.homeActivity;
                    if (topActivity1 != null) {
                        // 8192 即 FLAG_SECURE，禁止截屏和录屏
                        if (inVoiceRoom) {
                            topActivity1.getWindow().addFlags(8192);
                        } else {
                            topActivity1.getWindow().clearFlags(8192);
                        }
                    }
                });
            }
        });
    }
}
