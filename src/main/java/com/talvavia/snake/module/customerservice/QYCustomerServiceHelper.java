package com.talvavia.snake.module.customerservice;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.qiyukf.nimlib.sdk.RequestCallback;
import com.qiyukf.nimlib.sdk.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.OnBotEventListener;
import com.qiyukf.unicorn.api.UICustomization;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.qiyukf.unicorn.api.event.EventCallback;
import com.qiyukf.unicorn.api.event.EventProcessFactory;
import com.qiyukf.unicorn.api.event.SDKEvents;
import com.qiyukf.unicorn.api.event.entry.RequestPermissionEventEntry;
import com.talvavia.cmpcustom.R;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.comm.ICommAssembly;
import com.talvavia.snake.assembly.module.comm.IJumpListener;
import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.framework.PacketUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.eventbus.CommonRefreshEvent;
import com.talvavia.snake.model.eventbus.NewChatFriendItemEvent;
import com.talvavia.snake.model.manager.customerservice.KefuUserInfoManager;
import com.talvavia.snake.module.customerservice.model.KefuUserInfo;
import com.talvavia.snake.module.jump.LinkHelper;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.report.EventBuilder;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.rxjava.SimpleSingleObserver;
import com.talvavia.snake.storage.UserPrefUtil;
import com.talvavia.snake.system.permission.PermissionDef;
import com.talvavia.snake.system.permission.PermissionRequestDialog;
import com.talvavia.snake.system.policy.ProcessUtils;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.functions.Function;

import java.util.List;

/**
 * Wraps the Qiyu (Unicorn) SDK: init, opening the chat, setting the user info, and handling the
 * SDK events this app takes over.
 */
public class QYCustomerServiceHelper {
    /**
     * Key of the last init call, used to skip repeats.
     */
    private static String sLastInitKey = null;
    /**
     * Compared by userId with the logged-in uid to tell whether the user switched accounts.
     */
    private static volatile YSFUserInfo sLastUserInfo = null; // 缓存最近一次设置的用户信息

    private static StatusBarNotificationConfig getDefaultStatusBarNotificationConfig() {
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        config.notificationSmallIconId = ResHelper.getDrawableId("snake_launcher_icon");
        config.customTitleWhenTeamNameEmpty = "贪吃蛇大作战客服";
        return config;
    }

    private static UICustomization getDefaultUICustomization() {
        UICustomization uiCustomization = new UICustomization();

        // 仅当 huaweicar 渠道时设置竖屏，否则都使用横屏
        if (StringUtil.equal(PacketUtil.getChannel(), "huaweicar")) {
            uiCustomization.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else {
            uiCustomization.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        uiCustomization.hideKeyboardOnEnterConsult = true; // 点击人工服务时隐藏软键盘
        uiCustomization.msgBackgroundUri = "file:///android_asset/qy_msg_bg.png";

        return uiCustomization;
    }

    /**
     * Built once. init hands it to the SDK, and openServiceActivity later sets rightAvatar on it.
     */
    private static final UICustomization sDefaultUICustomization = getDefaultUICustomization();

    /**
     * Every link the bot shows opens through ACTION_VIEW with the given context. Returning true
     * reports the click as handled.
     */
    private static OnBotEventListener DefaultOnBotEventListener = new OnBotEventListener() {
        @Override
        public boolean onUrlClick(Context context, String url) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
            return true;
        }
    };

    /**
     * Maps SDK event types to this app's handlers: 3 to session finish, 5 to permission request.
     * Any other type gets null, so no processor comes from here.
     */
    private static final EventProcessFactory sProcessFactory = eventType -> {
        if (eventType == 3) {
            return SessionFinishProcessor.INSTANCE;
        } else if (eventType == 5) {
            return RequestPermissionProcessor.INSTANCE;
        }
        return null;
    };

    /**
     * 初始化七鱼的sdk
     */
    public static void init(Application context, String appKey) {
        // A repeat call with the same key does nothing. A different key configures and initializes
        // the SDK again.
        if (StringUtil.equal(sLastInitKey, appKey)) {
            return;
        }

        LogUtils.d("qy", "init QYsdk prcess name = " + ProcessUtils.getCurrentProcessNameByIO());

        sLastInitKey = appKey;

        YSFOptions options = new YSFOptions();
        options.uiCustomization = sDefaultUICustomization; // UI修改
        options.statusBarNotificationConfig = getDefaultStatusBarNotificationConfig();
        options.onBotEventListener = DefaultOnBotEventListener;
        options.sdkEvents = new SDKEvents();
        options.sdkEvents.eventProcessFactory = sProcessFactory;

        Unicorn.config(context, appKey, options, new QYImageLoader(context));
        Unicorn.initSdk();

        // Only the main process turns notifications off and adds the unread listener. Other
        // processes only init the SDK.
        if (ProcessUtils.isMainProcessByIO(context)) {
            Unicorn.toggleNotification(false);
            Unicorn.addUnreadCountChangeListener(new UnreadCountChangeListener() {
                @Override
                public void onUnreadCountChange(int unreadCount) {
                    // Only ever sets the flag. A count of 0 leaves it as it is, and
                    // openServiceActivity is where it is cleared.
                    if (unreadCount > 0) {
                        UserPrefUtil.getInstance().setBoolean("KEY_QY_HAVE_PUSH_MESSAGE", true);
                        EventBus.getDefault().post(new CommonRefreshEvent());
                    }
                }
            }, true);
        }
    }

    /**
     * Inits with the app id from the server config. An empty id leaves the SDK uninitialized, and
     * fetch errors get only SimpleSingleObserver's default handling.
     */
    public static void initQYSdk() {
        KefuUserInfoManager.getServerData()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleObserver<KefuUserInfo>() {
                    @Override
                    public void onSuccess(KefuUserInfo kefuUserInfo) {
                        super.onSuccess(kefuUserInfo);
                        if (!TextUtils.isEmpty(kefuUserInfo.kefuInfo.qiyu_app_id)) {
                            init(UtilConfig.getApplication(), kefuUserInfo.kefuInfo.qiyu_app_id);
                        }
                    }
                });

    }

    /**
     * Runs on the UI thread. Jumps to the friend chat tab, then posts an event carrying the 贪吃小秘书
     * Person with isMyTip set.
     */
    private static void gotoTanchiAssistant(Context context) {
        RxSchedulers.runUI(() -> {
            NewChatFriendItemEvent event = new NewChatFriendItemEvent();
            Person person = new Person();
            person.uid = "a0000000-0000-0000-0000-000000012138";
            person.nickname = "贪吃小秘书";
            event.isMyTip = true;
            event.userInfo = person;
            AssemblyServer.get(ICommAssembly.class).doJump(context, "snake://chat?tab=friend", 3, null);
            EventBus.getDefault().post(event);
        });
    }

    /**
     * Stores the finish time in user prefs. The page is closed only when the context is an
     * Activity.
     */
    private static void recordSessionFinish(String sessionId, Context context, EventCallback eventCallback) {
        // 记录会话结束时间并关闭客服页面
        UserPrefUtil.getInstance().setLong("KEY_SESSION_LAST_FINISH_TIME", System.currentTimeMillis());
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Picks one dialog text, checking audio first, then camera, then storage. On API 33 with
     * CAMERA and READ_MEDIA_IMAGES it shows the camera title with the camera-and-storage text. If
     * RECORD_AUDIO is also requested, the storage part is dropped.
     */
    private static void showPermissionRequest(RequestPermissionEventEntry requestPermissionEventEntry, Context context, EventCallback eventCallback) {
        List<String> permissionList = requestPermissionEventEntry.getPermissionList();

        String title = "";
        String content = "";

        // sdk33 以后，读写权限变成 READ_MEDIA_VIDEO 和 READ_MEDIA_IMAGES，low版本 依然是READ_EXTERNAL_STORAGE和WRITE_EXTERNAL_STORAGE
        boolean hasStoragePermission = Build.VERSION.SDK_INT >= 33
                ? permissionList.contains(Manifest.permission.READ_MEDIA_VIDEO) || permissionList.contains(Manifest.permission.READ_MEDIA_IMAGES)
                : permissionList.contains(Manifest.permission.READ_EXTERNAL_STORAGE) || permissionList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean hasCameraPermission = permissionList.contains(Manifest.permission.CAMERA);
        boolean hasAudioPermission = permissionList.contains(Manifest.permission.RECORD_AUDIO);
        if (hasAudioPermission) {
            title = hasCameraPermission ? ResHelper.getString(R.string.sk_custom_permission_audio_and_camera_title) : PermissionDef.getReqTitle(PermissionDef.RECORD_AUDIO_PERMISSION);
            content = ResHelper.getString(hasCameraPermission ? R.string.sk_custom_permission_audio_and_camera_desc : R.string.sk_custom_permission_audio_desc);
        } else if (permissionList.contains(Manifest.permission.CAMERA)) {
            title = PermissionDef.getReqTitle(PermissionDef.CAMERA_PERMISSION);
            content = ResHelper.getString(hasStoragePermission ? R.string.sk_custom_permission_camera_and_storage_desc : R.string.sk_custom_permission_camera);
        } else if (hasStoragePermission) {
            title = PermissionDef.getReqTitle(PermissionDef.STORAGE_PERMISSION_SHARE);
            content = ResHelper.getString(R.string.sk_custom_permission_storage_desc);
        }


        // If no handled permission is requested, no dialog appears and the entry goes straight
        // back to the SDK as processed.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
            PermissionRequestDialog.show(context, title, content, new PermissionRequestDialog.OnActionListener() {
                @Override
                public void onAccept() {
                    // Accept returns the entry to the SDK as processed, and refuse intercepts it.
                    // A null callback just skips the reply.
                    if (eventCallback != null) {
                        eventCallback.onProcessEventSuccess(requestPermissionEventEntry);
                    }
                }

                @Override
                public void onRefuse() {
                    if (eventCallback != null) {
                        eventCallback.onInterceptEvent();
                    }
                }
            }).setOrientation(Configuration.ORIENTATION_PORTRAIT);
        } else if (eventCallback != null) {
            eventCallback.onProcessEventSuccess(requestPermissionEventEntry);
        }

    }

    /**
     * 打开帮助与客服页面，打开失败或没有帮助页面时跳转到贪吃小秘书
     */
    public static void openCustomServiceFromSetting(final Context context, String url, String uid) {
        // Falls back to the 贪吃小秘书 chat when the config fetch fails, helper_url is empty, or the
        // web jump fails.
        KefuUserInfoManager.getServerData()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleObserver<KefuUserInfo>() {
                    @Override
                    public void onSuccess(KefuUserInfo kefuUserInfo) {
                        super.onSuccess(kefuUserInfo);
                        if (!TextUtils.isEmpty(kefuUserInfo.helper_url)) {
                            String helpUrl = kefuUserInfo.helper_url;
                            // Only the exact url value "LoginBan" matters here. It adds
                            // open_feedback=1 and the uid to the help link.
                            boolean isLoginBan = "LoginBan".equals(url);
                            if (isLoginBan) {
                                helpUrl = LinkHelper.addUrlParam(helpUrl, "open_feedback=1&uid=" + uid);
                            }
                            AssemblyServer.get(ICommAssembly.class).doJump2WebByUrl(context, helpUrl, 0, new IJumpListener() {
                                @Override
                                public void onJumpFailed() {
                                    gotoTanchiAssistant(context);
                                }

                                @Override
                                public void onJumpBack() {

                                }
                            });
                        } else {
                            gotoTanchiAssistant(context);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        gotoTanchiAssistant(context);
                    }
                });
        // The click is reported at once, whatever the fetch result.
        new EventBuilder("$AppClick")
                .addParam("$element_content", "帮助&客服")
                .execute(4);

    }

    /**
     * 打开客服服务
     */
    public static void openCustomerService(Context context, String sourceUrl, String sourceTitle) {
        // Only a kefuInfo.type of 2 opens the SDK chat, and other types do nothing. Fetch errors
        // show their message as a toast.
        KefuUserInfoManager.getServerData()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleObserver<KefuUserInfo>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtil.show(e.getMessage());
                    }

                    @Override
                    public void onSuccess(KefuUserInfo kefuUserInfo) {
                        super.onSuccess(kefuUserInfo);
                        if (kefuUserInfo.kefuInfo.type == 2) {
                            // If the SDK is not initialized and qiyu_app_id is empty, nothing
                            // opens.
                            if (isQiyuSDKInitialized()) {
                                openServiceActivity(context, sourceUrl, sourceTitle, kefuUserInfo);
                            } else if (!TextUtils.isEmpty(kefuUserInfo.kefuInfo.qiyu_app_id)) { // 如果没有初始化的话，就按照这个Apikey初始化
                                QYCustomerServiceHelper.init(UtilConfig.getApplication(), kefuUserInfo.kefuInfo.qiyu_app_id);
                                openServiceActivity(context, sourceUrl, sourceTitle, kefuUserInfo);
                            }
                        }
                    }
                });
    }


    /**
     * Opens the chat robot first, with the group, robot and vip level from the server config, once
     * the SDK user matches the logged-in uid.
     */
    public static void openServiceActivity(Context context, String sourceUrl, String sourceTitle, @NonNull KefuUserInfo kefuUserInfo) {
        ConsultSource source = new ConsultSource(sourceUrl, sourceTitle, null);
        source.robotFirst = true;

        // This is the object init put into the SDK options, so each opening writes the avatar onto
        // that shared instance.
        sDefaultUICustomization.rightAvatar = kefuUserInfo.getAvatar();

        source.groupId = kefuUserInfo.kefuInfo.qiyu_group_id;
        source.robotId = kefuUserInfo.kefuInfo.qiyu_robot_id;
        source.vipLevel = kefuUserInfo.vip_level;

        // 如果用户切换了登录，需要重置用户信息
        final String uid = LoginHelper.getUid();

        Single<Boolean> task;
        // Reuse the cached info only when it belongs to the uid logged in now, with the server's
        // info string refreshed on it. No cache, an empty uid or another uid all take the full
        // reset.
        if (sLastUserInfo != null && !TextUtils.isEmpty(uid) && uid.equals(sLastUserInfo.userId)) {
            sLastUserInfo.data = kefuUserInfo.infoListStr;
            task = setUserInfo(sLastUserInfo);
        } else {
            task = resetYSFUserInfo(kefuUserInfo);
        }

        // Unicorn.setUserInfo is called from the main thread. The chat opens only from onSuccess,
        // after the info is set.
        task.subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleObserver<Boolean>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtil.show(e.getMessage());
                    }

                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        super.onSuccess(aBoolean);
                        Unicorn.openServiceActivity(context, kefuUserInfo.getNick(), source);
                    }
                });
        // The unread flag is cleared and the badge refreshed right away, before the user info task
        // finishes and whether or not it succeeds.
        UserPrefUtil.getInstance().setBoolean("KEY_QY_HAVE_PUSH_MESSAGE", false);
        EventBus.getDefault().post(new CommonRefreshEvent());
    }

    /**
     * 重置ysfUserInfo
     */
    public static Single<Boolean> resetYSFUserInfo(@NonNull KefuUserInfo kefuUserInfo) {
        // Clears the SDK user first, then sets a fresh YSFUserInfo for the current uid. The second
        // call runs only after the first emits, and an exception in either ends the chain.
        return setUserInfo(null)
                .flatMap(new Function<Boolean, SingleSource<Boolean>>() {
                    @Override
                    public SingleSource<Boolean> apply(Boolean o) {
                        final YSFUserInfo userInfo = new YSFUserInfo();
                        userInfo.userId = LoginHelper.getUid();
                        userInfo.data = kefuUserInfo.infoListStr;
                        // Cached before the SDK call, so it is kept even if that call then throws.
                        // Volatile because this may run on whatever thread the SDK callback uses,
                        // while openServiceActivity reads it on the main thread.
                        sLastUserInfo = userInfo;
                        return setUserInfo(userInfo);
                    }
                });
    }

    private static Single<Boolean> setUserInfo(YSFUserInfo userInfo) {
        return Single.create(emitter -> {
            Unicorn.setUserInfo(userInfo, new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void param) {
                    emitter.onSuccess(true);
                }

                // A failure code still emits success, so the chat still opens; only onException
                // ends the Single with an error, which the caller shows as a toast.
                @Override
                public void onFailed(int code) {
                    emitter.onSuccess(true);
                }

                @Override
                public void onException(Throwable exception) {
                    emitter.onError(exception);
                }
            });
        });
    }

    public static void onSessionFinish(String sessionId, Context context, EventCallback eventCallback) {
        recordSessionFinish(sessionId, context, eventCallback);
    }

    public static void onRequestPermission(RequestPermissionEventEntry requestPermissionEventEntry, Context context, EventCallback eventCallback) {
        showPermissionRequest(requestPermissionEventEntry, context, eventCallback);
    }

    /**
     * True once an unread count above zero was seen, until openServiceActivity clears it.
     */
    public static boolean hasUnreadMsg() {
        return UserPrefUtil.getInstance().getBoolean("KEY_QY_HAVE_PUSH_MESSAGE", false);
    }

    public static void initSDK(Application application) {
        QYCustomerServiceHelper.init(application, "YOUR_QIYU_APP_KEY");
    }

    public static boolean isQiyuSDKInitialized() {
        return Unicorn.isInit();
    }
}
