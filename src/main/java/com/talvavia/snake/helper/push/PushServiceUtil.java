/*
 * Keeps the push channel, registration id and alias in preferences and decides when they are sent
 * to the server. init runs its setup at most once per process after the channel and policy checks:
 * it silences the Xiaomi and JiGuang crash handlers, then loads and registers the JiGuang manager.
 * The id is uploaded only after both updatePushId (id arrived) and updatePushIdAfterLogin (login
 * config arrived) have been called, in either order, and only while logged in. Alias updates
 * compare the login alias with the stored one, ask the push manager to bind it, fall back to
 * uploading the registration id, and retry after a minute on some failures.
 */
package com.talvavia.snake.helper.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;

import com.talvavia.snake.app.platform.DefaultChannelPlugin;
import com.talvavia.snake.helper.policy.PolicyUtils;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.push.AliasCallback;
import com.talvavia.snake.lib.util.push.PushManagerBase;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.http.api.ToolApi;
import com.talvavia.snake.net.http.api.UserApi;
import com.talvavia.snake.net.http.handler.UpdateUserInfoHandler;
import com.talvavia.snake.net.http.handler.base.CommonHandler;
import com.talvavia.snake.storage.PrefUtil;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

public class PushServiceUtil {

    //推送渠道id
    public static final int PUSH_CHANNEL_MI = 2;
    /**
     * Also the default returned by getPushChannel when nothing is stored.
     */
    public static final int PUSH_CHANNEL_JIGUANG = 9;
    /**
     * Weak so this static field does not keep the context alive; get() can return null once it has
     * been collected.
     */
    private static WeakReference<Context> contextRef;

    /**
     * Unlike setPushChannel this writes only on a change: a matching stored channel is left alone,
     * otherwise the channel is stored and the id reset to empty.
     */
    public static void clear(int pushChannel) {
        if (getPushChannel() != pushChannel) {
            PrefUtil.getInstance().setInt("push_channel", pushChannel);
            setPushId("");
        }
    }

    /**
     * The id is reset only when switching channels, but the channel is written every time.
     */
    public static void setPushChannel(int pushChannel) {
        if (getPushChannel() != pushChannel) {
            setPushId("");
        }
        PrefUtil.getInstance().setInt("push_channel", pushChannel);
    }

    public static int getPushChannel() {
        // Defaulting to JiGuang means a fresh install already passes the channel check in
        // updateAlias.
        return PrefUtil.getInstance().getInt("push_channel", PUSH_CHANNEL_JIGUANG);
    }

    public static String getPushId() {
        return PrefUtil.getInstance().getString("push_id", "");
    }

    public static void setPushId(String pushId) {
        PrefUtil.getInstance().setString("push_id", pushId);
    }
    
    public static String getPushAlias() {
        return PrefUtil.getInstance().getString("push_alias", "");
    }
    
    public static void setPushAlias(String pushAlias) {
        PrefUtil.getInstance().setString("push_alias", pushAlias);
    }

    /**
     * Once both flags are true, every later call to either updater triggers another upload.
     */
    public static AtomicBoolean pushIdReady = new AtomicBoolean();//  为true 代表已返回 推送id
    public static AtomicBoolean configSuccess = new AtomicBoolean(); // 为true 代表登录后配置已返回

    public static void updatePushId() {
        pushIdReady.set(true);
        updatePushIdToServer();
    }

    public static void updatePushIdAfterLogin() {
        configSuccess.set(true);
        updatePushIdToServer();
    }

    /**
     * Example: the id arrives first, so pushIdReady is true and configSuccess false and nothing
     * happens; when the login config arrives both are true and the upload runs.
     */
    private static void updatePushIdToServer(){
        // 如果 配置信息 返回 && 推送id 已返回 才执行上传操作
        if (pushIdReady.get() && configSuccess.get()) {
            if (!LoginHelper.isLogin()) {
                LogUtils.i("999", "----->PushServiceUtil tryUpdatePushId not login, return");
                return;
            }
            // The alias refresh runs on the calling thread, while the user info request is posted
            // to the main thread.
            updateAlias();
            // 强制触发更新
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    UserApi.updateUserInfo(null, new UpdateUserInfoHandler.UpdateUserInfoCallback() {
                        @Override
                        public void onFail(String msg) {
                            LogUtils.i("999", "------>PushServiceUtil upload id onFail");
                        }

                        @Override
                        public void onSuccess() {
                            LogUtils.i("999", "------>PushServiceUtil upload id onClosePayWindow");
                        }
                    });
                }
            });
        }
    }

    /**
     * A non-null value marks setup as done, so later init calls return early.
     */
    static PushManagerBase jiguangPush;

    /**
     *  初始化
     */
    public synchronized static void init(Context context) {
        // Stored before the checks, so the alias retry path has a context even when init returns
        // early.
        contextRef = new WeakReference<>(context);
        if (!DefaultChannelPlugin.sChannelPlugin.enableJPush()
                || !PolicyUtils.isPassPolicy()) {
            return;
        }
        if (jiguangPush != null) {
            return;
        }
        JCollectionAuth.setAuth(context, true);
        try {
            // Sets a private static flag reflectively; if the field is missing or inaccessible the
            // error is printed and init carries on.
            Field field = MiPushClient.class.getDeclaredField("isCrashHandlerSuggested");
            field.setAccessible(true);
            field.setBoolean(null, true);
            LogUtils.e("PushServiceUtil", "关闭小米崩溃搜集 成功");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        try {
            // 关闭极光崩溃日志收集
            JCoreInterface.stopCrashHandler(context);
            LogUtils.e("PushServiceUtil", "关闭极光崩溃搜集 成功");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        LogUtils.d("PushServiceUtil", "PushServiceUtil init");
        // When this is null, jiguangPush stays null and a later init call tries loading again.
        jiguangPush = JiGuangPushProxy.getPush(context);
        if (jiguangPush != null) {
            // The channel is stored before registering, so a failed registration finds JiGuang
            // already stored and clear leaves the id untouched.
            setPushChannel(PUSH_CHANNEL_JIGUANG);
            JiGuangPushProxy.registerPush(context, jiguangPush);
        }
    }

    /**
     * 极光推送 alias 更新
     */
    static long UpdateAliasDelay = 1000 * 60;
    /**
     * One shared Runnable lets remove and postDelay refer to the same pending retry; the retry
     * delay is 1000 × 60 = 60 000 ms.
     */
    static Runnable updateAliasTask = () -> doUpdateAliasTask();

    private static synchronized void doUpdateAliasTask() {
        // Dropping any queued retry first keeps at most one retry pending and stops a scheduled
        // run from repeating a direct call.
        MainHandlerUtil.remove(updateAliasTask);
        if (!DefaultChannelPlugin.sChannelPlugin.enableJPush()) {
            return;
        }
        if (StringUtil.equal(LoginHelper.getAlias(), PushServiceUtil.getPushAlias()) ) {
            LogUtils.d("doUpdateAliasTask", "has set alias : " + getPushAlias());
            return;
        }
        if (jiguangPush != null) {
            jiguangPush.setPushAlias(LoginHelper.getAlias(), new AliasCallback() {
                @Override
                public void onAliasResult(int code, String alias, Throwable error) {
                    // Success needs code 0 and a returned alias still equal to the login alias, so
                    // a result for an outdated alias after an account switch falls through to the
                    // server path.
                    if (code == 0 && StringUtil.equal(LoginHelper.getAlias(), alias)) {
                        LogUtils.d("onAliasResult", "success alias : " + alias);
                        PushServiceUtil.setPushAlias(alias);
                        return;
                    }
                    LogUtils.d("onAliasResult", "failes code : " + code + " alias : " + alias + " LoginHelper.getUid() : " + LoginHelper.getAlias());
                    // 通过服务端上传注册id设置别名，失败后延迟重试
                    try {
                        // Prefers the SDK's current registration id and falls back to the stored
                        // one.
                        String registerId = JPushInterface.getRegistrationID(contextRef.get());
                        if (TextUtils.isEmpty(registerId)) {
                            registerId = getPushId();
                        }
                        if (TextUtils.isEmpty(registerId)) {
                            // With no id at all nothing is uploaded and no retry is scheduled.
                            return;
                        }
                        PushServiceUtil.setPushId(registerId);
                        ToolApi.uploadJGAlias(registerId, new CommonHandler.CommonCallback() {
                            @Override
                            public void onSuccess() {
                                // Stores the current login alias, which the server now binds to
                                // this registration id.
                                PushServiceUtil.setPushAlias(LoginHelper.getAlias());
                            }

                            @Override
                            public void onFail(String msg) {
                                // Reschedules the whole task, which compares the aliases again
                                // before trying.
                                MainHandlerUtil.postDelay(updateAliasTask, UpdateAliasDelay );
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // With no manager loaded, this keeps retrying every minute until the manager loads,
            // the aliases match, or JPush is disabled.
            MainHandlerUtil.postDelay(updateAliasTask, UpdateAliasDelay );
        }
    }

    /**
     * alias 更新
     */
    public static void updateAlias() {
        // Alias binding applies only to the JiGuang channel.
        if ( getPushChannel() != PUSH_CHANNEL_JIGUANG) {
            return;
        }
        doUpdateAliasTask();
    }
}
