/*
 * Maps named IPC events from the Unity side to native Android actions, replying through the
 * message object each handler receives. The constructor registers each handler with registerEvent.
 * Each handler reads its request either as a raw string or as a JsonObject, does its work, and
 * answers with sendSuccessRspData or sendFailedRspData, often only after an Rx pipeline or a UI
 * callback completes. Several handlers never reply, and some return without replying when the top
 * activity or the request data is null. Two voice-room handlers share one user key-value entry
 * that holds the recent music list as Gson JSON, capped at 100 entries.
 */
package com.talvavia.snake.unity.dispatcher;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.tencent.txcopyrightedmedia.ITXMusicPreloadCallback;
import com.tencent.txcopyrightedmedia.TXCopyrightedMedia;
import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.app.platform.DefaultChannelPlugin;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.comm.ICommAssembly;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.json.JsonParsing;
import com.talvavia.snake.lib.clip.ImageChooser;
import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.lib.util.framework.ClipboardUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.model.entity.social.SelfClanInfo;
import com.talvavia.snake.model.entity.social.clan.ClanMembersListModel;
import com.talvavia.snake.model.entity.social.clan.ClanRaceInfo;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.manager.activity.PromotionManager;
import com.talvavia.snake.model.manager.social.clan.ClanMatchInfoManager;
import com.talvavia.snake.model.manager.social.clan.ClanMembersManager;
import com.talvavia.snake.module.debug.debugInfo.BaseUrlView;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.pay.order.ActGain;
import com.talvavia.snake.module.pay.order.ORandomRewardInfo;
import com.talvavia.snake.module.pay.ui.ActGainOpenBagFragment;
import com.talvavia.snake.module.pay.ui.ORandomRewardView;
import com.talvavia.snake.module.setting.policy.UserAgreementView;
import com.talvavia.snake.module.setting.verifyID.VerifyManager;
import com.talvavia.snake.module.startApp.CreateAppStoreFavorIntent;
import com.talvavia.snake.music.model.entity.MusicData;
import com.talvavia.snake.net.tcp.packet.SMusic;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.rxjava.SimpleSingleObserver;
import com.talvavia.snake.storage.kv.KVStorageUtil;
import com.talvavia.snake.system.image.selector.SelectData;
import com.talvavia.snake.system.permission.PermissionHelper;
import com.talvavia.snake.unity.SKUnityContext;
import com.talvavia.snake.unity.ipc.dispatcher.IUnityIPCEventDispatcher;
import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;
import java.util.List;

public class UnityCommonIPCDispatcher extends IUnityIPCEventDispatcher {
    /**
     * All handlers are bound here at construction, keyed by their event-name string, so the
     * dispatcher only knows events registered in this constructor.
     */
    public UnityCommonIPCDispatcher() {
        // Looks up the current top activity on every request and, when one exists, opens the
        // gallery picker. The reply carries only the upload_key from the resulting SelectData.
        // Every failure path answers with code 501, including a missing activity and a thrown
        // exception.
        registerEvent("OpenGalleryUploadPicture", (msg) -> {
            try {
                Activity activity = AssemblyServer.get(ICommAssembly.class).getTopActivity();
                if (activity != null) {
                    // The reply is sent asynchronously from the Single returned by
                    // openGalleryForPicture. The handler itself returns as soon as the
                    // subscription is made.
                    ImageChooser.openGalleryForPicture(activity, false)
                            .subscribe(new SimpleSingleObserver<SelectData>() {
                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    msg.sendFailedRspData(501, e.getMessage());
                                }

                                @Override
                                public void onSuccess(SelectData selectData) {
                                    super.onSuccess(selectData);
                                    JsonObject jsonObject = new JsonObject();
                                    jsonObject.addProperty("upload_key", selectData.uploadKey);
                                    msg.sendSuccessRspData(jsonObject);
                                }
                            });
                } else {
                    msg.sendFailedRspData(501, "context is null");
                }
            } catch (Throwable throwable) {
                // Catches anything thrown while the picker is being set up, so the caller still
                // gets a failed reply with the fixed message "error".
                msg.sendFailedRspData(501, "error");
            }
        });

        // Only the request string "clan" maps to a scan type. Any other string, including an empty
        // one, gets the failure message and the scanner is never opened. The scanner result is
        // observed on the main thread and returned under the key url.
        registerEvent("ScanQrCode", (msg) -> {
            RxSchedulers.runUI(() -> {
                String request = msg.getReqDataString();
                // -1 means no supported type. It stays -1 unless the request matched, and that
                // selects the failure branch below.
                int scan_type = -1;
                if ("clan".equals(request)) {
                    // scan type for clan QR codes
                    scan_type = 105;
                }
                // gotoScan receives the top activity and the chosen scan type. Its Single emits
                // the scanned URL text.
                if (scan_type != -1) {
                    PermissionHelper.gotoScan(AssemblyServer.get(ICommAssembly.class).getTopActivity(), scan_type)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SimpleSingleObserver<String>() {
                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    msg.sendFailedRspData(501, e.getMessage());
                                }

                                @Override
                                public void onSuccess(String url) {
                                    super.onSuccess(url);
                                    JsonObject jsonObject = new JsonObject();
                                    jsonObject.addProperty("url", url);
                                    msg.sendSuccessRspData(jsonObject);
                                }
                            });
                } else {
                    msg.sendFailedRspData(501, "不支持的二维码类型");
                }
            });
        });

        // Deserializes the clan info pushed from Unity and saves it, passing false for the
        // force-refresh flag. No reply is sent for this notification.
        registerEvent("OnSelfClanInfoChange", (msg) -> {
            String jsonStr = msg.getReqDataString();
            SelfClanInfo selfClanInfo = GsonExt.get().fromJson(jsonStr, SelfClanInfo.class);
            boolean isForceRefreshUI = false;
            LoginHelper.saveSelfClanInfo(selfClanInfo, isForceRefreshUI);
        });

        // Hands the deserialized member list to the singleton manager. Like the other clan change
        // events, it sends no reply.
        registerEvent("OnClanMembersChange", (msg) -> {
            String jsonStr = msg.getReqDataString();
            ClanMembersListModel clanMembersListModel = GsonExt.get().fromJson(jsonStr, ClanMembersListModel.class);
            ClanMembersManager.getInstance().onClanMembersListModelChange(clanMembersListModel);
        });

        registerEvent("OnClanRaceInfoChange", (msg) -> {
            String jsonStr = msg.getReqDataString();
            ClanRaceInfo info = GsonExt.get().fromJson(jsonStr, ClanRaceInfo.class);
            ClanMatchInfoManager.getInstance().onClanRaceInfoChange(info);
        });

        // The dialog helper replies only after both reward views have finished, or at once when
        // there is nothing to show.
        registerEvent("ShowBuyAppleRandomRewardDialog", (msg) -> {
            showBuyAppleRandomRewardDialog(msg);
        });

        // Runs two checks in sequence. The curator check starts only from the pay-verification
        // check's completion callback, and the success reply is sent from the innermost callback.
        // With no activity on top, the handler returns without replying.
        registerEvent("Check2ShowVerifyFromPay", (msg) -> {
            Activity activity = AssemblyServer.get(ICommAssembly.class).getTopActivity();
            if (activity == null) {
                return;
            }
            VerifyManager.check2ShowVerifyFromPay(activity, new Runnable() {
                @Override
                public void run() {
                    VerifyManager.check2ShowCuratorFromPay(activity, new Runnable() {
                        @Override
                        public void run() {
                            msg.sendSuccessRspData("");
                        }
                    });
                }
            });
        });

        // Expects a JSON object with a non-empty market field. Missing or empty values return
        // silently. The store jump is posted to the main handler because gotoAppMarket starts
        // activities. This handler never replies, even when the jump runs.
        registerEvent("GotoAppMarket", (msg) -> {
            String jsonStr = msg.getReqDataString();
            JsonObject jsonObject = GsonExt.get().fromJson(jsonStr, JsonObject.class);
            if (!jsonObject.has("market")) {
                return;
            }
            String market = jsonObject.get("market").getAsString();
            if (TextUtils.isEmpty(market)) {
                return;
            }
            MainHandlerUtil.post(() -> {
                gotoAppMarket(market);
            });
        });

        // Both keys are optional and handled independently. Each value is itself JSON text, read
        // with getAsString and parsed a second time. For example, reward_infos holding the string
        // "[{...}]" becomes a List<RewardInfo>. The success reply is sent whether or not either
        // key was present.
        registerEvent("SaveBuyProductReward", (msg) -> {
            String jsonStr = msg.getReqDataString();
            JsonObject jsonObject = GsonExt.get().fromJson(jsonStr, JsonObject.class);
            if (jsonObject.has("reward_infos")) {
                JsonElement rewardInfos = jsonObject.get("reward_infos");
                if (rewardInfos != null) {
                    // The anonymous TypeToken subclass keeps the generic List<RewardInfo> type at
                    // runtime, so Gson builds RewardInfo elements rather than generic maps.
                    List<RewardInfo> rewardInfoList = GsonExt.get().fromJson(rewardInfos.getAsString(), new com.google.gson.reflect.TypeToken<List<RewardInfo>>() {
                    }.getType());
                    PromotionManager.getInstance().savePromotionRewardWithConvert(rewardInfoList);
                }
            }
            if (jsonObject.has("orandom_reward_info")) {
                JsonElement rewardInfo = jsonObject.get("orandom_reward_info");
                if (rewardInfo != null) {
                    ORandomRewardInfo randomRewardInfo = GsonExt.get().fromJson(rewardInfo.getAsString(), new com.google.gson.reflect.TypeToken<ORandomRewardInfo>() {
                    }.getType());
                    ORandomRewardView.check2SaveReward(randomRewardInfo);
                }
            }
            msg.sendSuccessRspData("");
        });

        // Sets the TXCopyrightedMedia license from license_url and key, using the shared Unity
        // context. Null request data skips the call, and no reply is sent either way.
        registerEvent("CopyrightedInit", (msg) -> {
            JsonObject args = msg.getReqData();
            if (args != null) {
                String licenseURL = args.get("license_url").getAsString();
                String key = args.get("key").getAsString();
                TXCopyrightedMedia.instance().setLicense(SKUnityContext.getContext(), licenseURL, key);
            }
        });

        // Initializes the media singleton and caps its music cache at 50 entries. It reads no
        // arguments and sends no reply.
        registerEvent("CopyrightedCreate", (msg) -> {
            TXCopyrightedMedia.instance().init();
            TXCopyrightedMedia.instance().setMusicCacheMaxCount(50);
        });

        // Destroy here and clear-cache below forward straight to the singleton. Neither reads the
        // request or replies.
        registerEvent("CopyrightedDestroy", (msg) -> {
            TXCopyrightedMedia.instance().destroy();
        });

        registerEvent("CopyrightedClearCache", (msg) -> {
            TXCopyrightedMedia.instance().clearMusicCache();
        });

        // A track already preloaded at the requested bitrate gets an immediate success. Otherwise
        // the reply waits for onPreloadComplete. The start and progress callbacks are empty, so
        // the caller receives no intermediate progress. Null request data sends nothing.
        registerEvent("CopyrightedPreloadMusic", (msg) -> {
            JsonObject args = msg.getReqData();
            if (args != null) {
                String musicId = args.get("music_id").getAsString();
                String token = args.get("token").getAsString();
                String bitrate = args.get("bitrate").getAsString();
                if (TXCopyrightedMedia.instance().isMusicPreloaded(musicId, bitrate)) {
                    msg.sendSuccessRspData("");
                    return;
                }
                // preloadMusic takes bitrate before token, the reverse of the order in which they
                // are read above.
                TXCopyrightedMedia.instance().preloadMusic(musicId, bitrate, token, new ITXMusicPreloadCallback() {
                    @Override
                    public void onPreloadStart(String musicId, String bitrate) {
                    }

                    @Override
                    public void onPreloadProgress(String musicId, String bitrate, float progress) {
                    }

                    @Override
                    public void onPreloadComplete(String musicId, String bitrate, int result, String filePath) {
                        if (result == 0) { //preload complete.
                            msg.sendSuccessRspData("");
                        } else { //return failed code.
                            // For a non-zero result, the result code and the filePath argument are
                            // packed into JSON as error_code and error_msg. That JSON text becomes
                            // the failure message under code 501.
                            JsonObject rsp = new JsonObject();
                            rsp.addProperty("error_code", result);
                            rsp.addProperty("error_msg", filePath);
                            String rspDataJsonStr = GsonExt.get().toJson(rsp);
                            msg.sendFailedRspData(501, rspDataJsonStr);
                        }
                    }
                });
            }
        });

        // Builds a playback URI synchronously. A null from genMusicURI is sent as an empty string,
        // so the success reply always contains music_uri. Null request data sends no reply.
        registerEvent("CopyrightedGetMusicURI", (msg) -> {
            JsonObject args = msg.getReqData();
            if (args != null) {
                String musicId = args.get("music_id").getAsString();
                // music_type is read as an int and passed to genMusicURI. The other two fields are
                // read as strings.
                int musicType = args.get("music_type").getAsInt();
                String bitrate = args.get("bitrate").getAsString();
                String musicURI = TXCopyrightedMedia.genMusicURI(musicId, musicType, bitrate);
                JsonObject rsp = new JsonObject();
                rsp.addProperty("music_uri", musicURI != null ? musicURI : "");
                msg.sendSuccessRspData(rsp);
            }
        });
        // Loads the stored recent list and trims it to 100 entries. It then encodes the list as an
        // SMusic list-response protobuf and returns it Base64-encoded under music_list_proto. The
        // read, trim and encode steps run on MiddleIOScheduler.
        registerEvent("VoiceRoomGetRecentMusicList", (msg) -> {
            //获取歌曲列表 - 按照Proto编码
            Single.just(true)
                    .map((x) -> {
                        // Reads the user-scoped store "Music_RecentV2", the same store and key
                        // that VoiceRoomAddRecentMusic writes. The empty-string default means
                        // nothing has been saved yet.
                        return KVStorageUtil.getUserKV("Music_RecentV2").get("Music_Recent_Tencent_List", "", String.class);
                    })
                    .map((s) -> {
                        // An empty entry yields a fresh mutable ArrayList, so the trimming step
                        // below can remove items from it.
                        return TextUtils.isEmpty(s) ? new ArrayList<MusicData>() : GsonExt.parse(s, new TypeToken<List<MusicData>>() {
                        });
                    })
                    .map((list) -> {
                        // Removing from the tail keeps the newest tracks, because the add handler
                        // inserts at index 0. A stored list of 103 loses its last 3 items. This
                        // trim is not written back to storage.
                        while (list.size() > 100) { //当前最大保存的歌单长度
                            list.remove(list.size() - 1);
                        }
                        SMusic.GetTencentCloudMusicListRsp.Builder rsp = SMusic.GetTencentCloudMusicListRsp.newBuilder();
                        // total is set after trimming, so it equals the number of tracks actually
                        // added to the response, at most 100.
                        rsp.setTotal(list.size());
                        for (int i = 0; i < list.size(); i++) {
                            MusicData data = list.get(i);
                            rsp.addMusics(SMusic.TencentCloudMusicBaseInfo.newBuilder()
                                    .setId(data.getMusicId())
                                    .setTitle(data.getTitle())
                                    .addAllSingers(data.getArtists())
                                    .setRecommendType(data.getRecommendType())
                                    .setDuration(data.getDuration())
                                    .build());
                        }
                        // Base64.DEFAULT wraps long output with line breaks, so the returned
                        // string can contain newlines.
                        return Base64.encodeToString(rsp.build().toByteArray(), Base64.DEFAULT);
                    })
                    .subscribeOn(RxSchedulers.MiddleIOScheduler) //IO线程
                    .subscribe(new SimpleSingleObserver<String>() {
                        @Override
                        public void onSuccess(String s) {
                            super.onSuccess(s);
                            JsonObject rsp = new JsonObject();
                            rsp.addProperty("music_list_proto", s);
                            msg.sendSuccessRspData(rsp);
                        }
                    });
        });
        // Decodes one Base64 protobuf track, then either moves it to the front (is_add true) or
        // removes it by music id. The list is then trimmed to 100 and written back as JSON. The
        // success reply is an empty object, and an error replies with code 501 and the exception
        // message. Null request data sends no reply.
        registerEvent("VoiceRoomAddRecentMusic", (msg) -> {
            //添加歌曲 - 按照Proto编码
            JsonObject args = msg.getReqData();
            if (args != null) {
                String musicProto = args.get("music_proto").getAsString();
                boolean isAdd = args.get("is_add").getAsBoolean();
                Single.just(true)
                        .map((x) -> {
                            return KVStorageUtil.getUserKV("Music_RecentV2").get("Music_Recent_Tencent_List", "", String.class);
                        })
                        .map((s) -> {
                            return TextUtils.isEmpty(s) ? new ArrayList<MusicData>() : GsonExt.parse(s, new TypeToken<List<MusicData>>() {
                            });
                        })
                        .map((list) -> {
                            // parseFrom throws on malformed bytes. Inside map, that exception is
                            // routed to onError below, which sends the 501 failure.
                            SMusic.TencentCloudMusicBaseInfo info = SMusic.TencentCloudMusicBaseInfo.parseFrom(Base64.decode(musicProto, Base64.DEFAULT));
                            MusicData newMusic = new MusicData(info.getId(), info.getTitle(), info.getDuration(), info.getSingersList(), info.getRecommendType());
                            if (isAdd) {
                                //增加新歌到列表头部
                                MusicData target = null;
                                for (int i = 0; i < list.size(); i++) {
                                    MusicData data = list.get(i);
                                    if (data.getMusicId().equals(newMusic.getMusicId())) {
                                        target = data;
                                        break;
                                    }
                                }
                                // Removing an existing entry with the same id before inserting
                                // means re-adding moves a track to the front instead of
                                // duplicating it. For example, [A, B, C] plus B becomes [B, A, C].
                                if (target != null) {
                                    list.remove(target);
                                }
                                list.add(0, newMusic);
                            } else {
                                //从列表中删除指定歌曲
                                int index = -1;
                                for (int i = 0; i < list.size(); i++) {
                                    MusicData data = list.get(i);
                                    if (data.getMusicId().equals(newMusic.getMusicId())) {
                                        index = i;
                                        break;
                                    }
                                }
                                // Only the first entry with a matching id is removed. An id not in
                                // the list leaves it unchanged, but the list is still saved and
                                // success is still returned.
                                if (index >= 0) {
                                    list.remove(index);
                                }
                            }
                            //保存
                            while (list.size() > 100) {
                                list.remove(list.size() - 1);
                            }
                            // After trimming, the list is serialized and stored under the key the
                            // list reader uses. For example, a full list of 100 plus a new track
                            // is 101 long and loses its last item before saving.
                            String str = GsonExt.get().toJson(list);
                            KVStorageUtil.getUserKV("Music_RecentV2").put("Music_Recent_Tencent_List", str, String.class);
                            return true;
                        })
                        .subscribeOn(RxSchedulers.MiddleIOScheduler) //IO线程
                        .subscribe(new SimpleSingleObserver<Boolean>() {
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                msg.sendFailedRspData(501, e.getMessage());
                            }

                            @Override
                            public void onSuccess(Boolean b) {
                                super.onSuccess(b);
                                JsonObject rsp = new JsonObject();
                                msg.sendSuccessRspData(rsp);
                            }
                        });
            }
        });
        //显示用户协议窗口
        registerEvent("ShowAgreementDialog", (msg) -> {
            // Runs on the UI thread and shows the agreement view for an integer type on the top
            // activity. A null request or a missing activity returns silently, and no reply is
            // ever sent.
            RxSchedulers.runUI(() -> {
                JsonObject jsonObject = msg.getReqData();
                if (jsonObject != null) {
                    Activity activity = AssemblyServer.get(ICommAssembly.class).getTopActivity();
                    if (activity == null) {
                        return;
                    }
                    // type is passed unchanged to UserAgreementView.show, which decides which
                    // agreement it selects.
                    int type = jsonObject.get("type").getAsInt();
                    UserAgreementView.show(activity, type);
                }
            });
        });
        //打开应用商店
        registerEvent("AppStoreFavorBridge", (msg) -> {
            // The package field selects between two known package names. For the first, a
            // store-favor intent is built and, if non-null, started from the UI thread through the
            // shared context. Exceptions from reading the request are caught and printed. No reply
            // is sent.
            try {
                JsonObject jsonObject = msg.getReqData();
                String currentPackage = jsonObject.get("package").getAsString();
                if (currentPackage != null && !currentPackage.isEmpty()) {
                    switch (currentPackage) {
                        case "com.talvavia.snake.vivo": {
                            Intent intent = CreateAppStoreFavorIntent.createVivoAppStoreFavorIntent(SKUnityContext.getContext(), currentPackage);
                            if (intent != null) {
                                try {
                                    RxSchedulers.runUI(() -> {
                                        SKUnityContext.getContext().startActivity(intent);
                                    });
                                } catch (Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                            }
                            break;
                        }
                        case "com.talvavia.snake.nearme.gamecenter": {
                            CreateAppStoreFavorIntent.createOPPOAppStoreFavorIntent(SKUnityContext.getContext(), currentPackage);
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        //写入剪切板文字
        registerEvent("WritePasteboardText", (msg) -> {
            // Copies the raw request string to the clipboard on the UI thread, only when a context
            // exists. No reply is sent.
            RxSchedulers.runUI(() -> {
                if (SKUnityContext.getContext() != null) {
                    ClipboardUtil.put(SKUnityContext.getContext(), msg.getReqDataString());
                }
            });
        });
        //获取剪切板文字
        registerEvent("ReadPasteboardText", (msg) -> {
            // Reads the clipboard through the keyboard package's ClipboardUtil, a different class
            // from the one used for writing above. The text is returned under words.
            RxSchedulers.runUI(() -> {
                CharSequence text = com.talvavia.snake.lib.keyboard.ClipboardUtil.getText();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("words", text.toString());
                msg.sendSuccessRspData(jsonObject);
            });
        });
        // Treats the request string as a URI. The app counts as installed when at least one
        // activity resolves an ACTION_VIEW intent for it with MATCH_DEFAULT_ONLY. Empty input and
        // any exception both count as not installed.
        registerEvent("IsAppInstalled", (msg) -> {
            RxSchedulers.runUI(() -> {
                String appSchema = msg.getReqDataString();
                boolean installed = false;
                try {
                    if (!TextUtils.isEmpty(appSchema)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appSchema));
                        List<ResolveInfo> resolveInfo = UtilConfig.getApplication().getPackageManager()
                                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                        if (resolveInfo.size() > 0) {
                            installed = true;
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // A missing app is reported as failure 501 with an empty message rather than as a
                // success carrying a false flag.
                if (installed) {
                    msg.sendSuccessRspData("");
                } else {
                    msg.sendFailedRspData(501, "");
                }
            });
        });
        // Normalizes a base URL before refreshing it. An empty or missing url shows a toast and
        // stops. No reply is sent.
        registerEvent("UpdateLauncherUrl", (msg) -> {
            RxSchedulers.runUI(() -> {
                JsonObject jsonObject = msg.getReqData();
                String url = "";
                if (jsonObject != null && jsonObject.has("url")) {
                    url = jsonObject.get("url").getAsString();
                }
                if (TextUtils.isEmpty(url)) {
                    ToastUtil.show("url为空");
                    return;
                }
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "http://" + url;
                }
                if (!url.endsWith("/")) {
                    url += "/";
                }
                BaseUrlView.refreshBaseUrl(AssemblyServer.get(ICommAssembly.class).getTopActivity(), url);
            });

        });
    }

    /**
     * Deep link used only by the first branch of gotoAppMarket. It is passed to Uri.parse exactly
     * as written.
     */
    private static final String HUAWEI_APPMARKET_LINK = "hiapp://com.huawei.appmarket" +
            "?activityName=activityModule|Section@@@section_detail_activity&params={\"params\":[{\"name\":\"Uri\",\"type\":\"String\",\"value\":\"forum|forum_detail|139\"}]}&thirdId=4026620\"";

    /**
     * Picks the store action by exact market string, and unrecognized values do nothing. The first
     * branch opens the deep link from the top activity. The other two branches delegate to the
     * channel plugin's own gotoAppMarket.
     */
    private void gotoAppMarket(String market) {
        if(StringUtil.equal(market,"huawei")){
            try {
                Activity activity = AssemblyServer.get(ICommAssembly.class).getTopActivity();
                if (activity == null) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(HUAWEI_APPMARKET_LINK));
                // Querying for resolving activities first means startActivity runs only when some
                // app can handle the link. Without this check, startActivity would throw
                // ActivityNotFoundException.
                List<ResolveInfo> infos = activity.getPackageManager().queryIntentActivities(intent, 0);
                if (infos.size() > 0) {
                    activity.startActivity(intent);
                }
            } catch (Throwable throwable){
                // Any failure in this branch is printed and swallowed, so the caller sees nothing
                // happen.
                throwable.printStackTrace();
            }
        }else if(StringUtil.equal(market,"vivo")){
            DefaultChannelPlugin.sChannelPlugin.gotoAppMarket();
        }else if(StringUtil.equal(market,"oppo")){
            DefaultChannelPlugin.sChannelPlugin.gotoAppMarket();
        }
    }

    /**
     * Replies with failure 501 when no activity is on top. Without pay_result it replies success
     * at once. Otherwise it parses RandomRewardInfo and ActGain from that object. On the main
     * thread it runs the random-reward view check first, then the ActGain bag fragment from its
     * completion callback, and sends success only after both.
     */
    private void showBuyAppleRandomRewardDialog(UnityIPCMsg msg) {
        Activity activity = AssemblyServer.get(ICommAssembly.class).getTopActivity();
        if (activity == null) {
            msg.sendFailedRspData(501, "context is null");
            return;
        }
        JsonParsing jsonParsing = new JsonParsing(msg.getReqData());
        // pay_result is read as a nested object. Its RandomRewardInfo and ActGain members are
        // parsed separately below.
        JsonObject response = jsonParsing.get("pay_result");
        if (response != null) {
            ORandomRewardInfo rewardInfo = GsonExt.parse(response, "RandomRewardInfo", new TypeToken<ORandomRewardInfo>() {
            });
            ActGain actGain = GsonExt.parse(response, "ActGain", new TypeToken<ActGain>() {
            });
            MainHandlerUtil.post(() -> {
                ORandomRewardView.check2Show(activity, rewardInfo, () -> {
                    ActGainOpenBagFragment.check2Show(activity, actGain, () -> {
                        msg.sendSuccessRspData("");
                    });
                });
            });
        } else {
            msg.sendSuccessRspData("");
        }
    }
}
