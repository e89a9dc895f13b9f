/*
 * Loads the JiGuang push manager by reflection and registers it with a callback that ties push
 * events to the rest of the app. On registration success the callback refreshes the alias, then
 * stores and uploads the registration id through PushServiceUtil, and on failure it hands the
 * channel back to PushServiceUtil.clear. Custom messages are always recorded as an analytics event
 * but shown as a local notification only while the app is in the background. A tapped notification
 * starts StartActivity carrying the raw extras JSON and any link read from it.
 */
package com.talvavia.snake.helper.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.jpush.android.api.NotificationMessage;

import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.app.activity.StartActivity;
import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.other.ReflectionHelper;
import com.talvavia.snake.lib.util.push.PushBaseImpl;
import com.talvavia.snake.lib.util.push.PushManagerBase;
import com.talvavia.snake.model.manager.system.AppManager;

import org.json.JSONObject;

/**
 * 极光推送
 */
public class JiGuangPushProxy {
    /**
     * Intent extra key under which the raw notification extras JSON is forwarded.
     */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    /**
     * Key read from the extras JSON and reused as the intent extra key for the link.
     */
    public static final String EXTRA_LINK = "link";

    /**
     * Returns null when the manager class is missing, getInstance throws, or the result is not a
     * PushManagerBase, so callers must check for null.
     */
    public static PushManagerBase getPush(Context context) {
        PushManagerBase push = null;
        try {
            // getInstance is called as a static method, hence the null target.
            Object obj = ReflectionHelper.invokeMethod(null, ReflectionHelper.getClass("com.talvavia.JiGuangPush.JGPushManager"), "getInstance");
            if (obj != null && obj instanceof PushManagerBase) {
                push = (PushManagerBase) obj;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return push;
    }

    public static void registerPush(final Context context, PushManagerBase push) {
        if (push == null) {
            return;
        }
        LogUtils.e("JiGuangPushProxy", "registerPush init");
        // Registers against the application instance, while the callbacks below use the passed
        // context to post notifications and start activities.
        push.register(SkApplication.getInstance(), new PushBaseImpl() {
            @Override
            public void onRegisterSuccess(String registrationId) {
                // The id is stored before updatePushId, which marks it ready and uploads only once
                // the login config has also arrived.
                PushServiceUtil.updateAlias();
                PushServiceUtil.setPushId(registrationId);
                PushServiceUtil.updatePushId();
                LogUtils.e("JiGuangPushProxy", "registerjiguangPush success:" + registrationId);
            }

            @Override
            public void onRegisterFailed(Throwable error) {
                // clear writes only when the stored channel differs from JiGuang, so when JiGuang
                // is already stored the saved id is left as it is.
                PushServiceUtil.clear(PushServiceUtil.PUSH_CHANNEL_JIGUANG);
            }

            @Override
            public void onReceiveMessage(String messageId, String title, String content, boolean notified, Object data) {

            }

            @Override
            public void onReceiveCustomMessage(JSONObject personMessageJson) {
                try {
                    LogUtils.e("JiGuangPushProxy", "onReceiveCustomMessage : " + personMessageJson);
                    // A missing "title" or "message" key makes getString throw; the catch below
                    // then skips both the event and the notification.
                    String title = personMessageJson.getString("title");
                    String message = personMessageJson.getString("message");
                    AppStaticsUtil.EventBuilder builder = new AppStaticsUtil.EventBuilder();
                    builder.eventId("ReceivePush")
                            .addParam("title", title)
                            .addParam("content", message)
                            .addParam("is_background", AppManager.isAppBackGround)
                            .sendToSensor();
                    // Foreground messages are only recorded as an event.
                    if (!AppManager.isAppBackGround) {
                        return;
                    }
                    // Id 0 is used every time, so each new notification replaces the previous one.
                    NotificationUtil.showNotification(context, 0, title, message);
                } catch (Throwable e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onMessageClicked(String messageId, Object messageObj) {
                try {
                    Intent intent = new Intent(context, StartActivity.class);
                    // Stays empty when the object is not a NotificationMessage or has no content,
                    // and that empty value goes into the event.
                    String content = "";
                    if (messageObj != null && messageObj instanceof NotificationMessage) {
                        NotificationMessage msg = (NotificationMessage) messageObj;
                        if (msg.notificationContent != null) {
                            content = msg.notificationContent;
                        }
                        //注意这个extra是个json字符
                        if (!TextUtils.isEmpty(msg.notificationExtras)) {
                            intent.putExtra(EXTRA_EXTRA, msg.notificationExtras);
                        }
                        try {
                            // Empty or malformed extras throw here, and getString throws when
                            // "link" is missing; both are swallowed so the activity still starts,
                            // just without a link.
                            JSONObject json = new JSONObject(msg.notificationExtras);
                            if (!TextUtils.isEmpty(json.getString(EXTRA_LINK))) {
                                intent.putExtra(EXTRA_LINK, json.getString(EXTRA_LINK));
                                LogUtils.d("JiGuangPushProxy", "onMessageClicked " + EXTRA_LINK + " " + json.getString(EXTRA_LINK));
                            }
                        } catch (Throwable e) {
                        }
                    }

                    AppStaticsUtil.EventBuilder builder = new AppStaticsUtil.EventBuilder();
                    builder.eventId("AppStartFromPush")
                            .addParam("content", content)
                            .sendToSensor();
                    // Required because the context may not be an Activity, and starting an
                    // activity from a non-activity context needs a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }

        });
    }
}
