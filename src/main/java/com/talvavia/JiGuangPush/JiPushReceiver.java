package com.talvavia.JiGuangPush;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import org.json.JSONObject;

/**
 * Receives JPush broadcast events and passes them to the JGPushManager singleton. It forwards
 * registration ids, alias results, opened notifications and custom messages, and only logs
 * notification arrival. Custom messages are copied field by field into a JSONObject before
 * forwarding.
 */
public class JiPushReceiver extends JPushMessageReceiver {

    @Override
    public void onRegister(Context context, String registerId) {
        super.onRegister(context, registerId);
        Log.d("JGPushManager", "onRegister : " + registerId);
        JGPushManager.getInstance().onRegisterSuccess(registerId);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
        JGPushManager.getInstance().onAliasResult(jPushMessage);
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        Log.d("JGPushManager", this + "onNotifyMessageArrived " + (notificationMessage != null ? notificationMessage.toString() : ""));
        // Arrival is only logged, not forwarded to the manager.
        super.onNotifyMessageArrived(context, notificationMessage);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        Log.d("JGPushManager", this + "onNotifyMessageOpened " + (notificationMessage != null ? notificationMessage.toString() : ""));
        // Forwards a null alert string with the raw NotificationMessage as the object; the base
        // method is not called here.
        JGPushManager.getInstance().onMessageClicked(null, notificationMessage);
    }

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        super.onMessage(context, customMessage);
        Log.d("JGPushManager", this + "onMessage " + (customMessage != null ? customMessage.toString() : ""));
        JSONObject jsonObject = new JSONObject();
        // A null message forwards nothing.
        if (customMessage != null) {
            try {
                jsonObject.put("messageId", customMessage.messageId);
                jsonObject.put("extra", customMessage.extra);
                jsonObject.put("message", customMessage.message);
                jsonObject.put("contentType", customMessage.contentType);
                jsonObject.put("title", customMessage.title);
                jsonObject.put("senderId", customMessage.senderId);
                jsonObject.put("appId", customMessage.appId);
                Log.d("JGPushManager", "custom onMessage : " + jsonObject.toString());
            } catch (Throwable throwable) {
            }
            JGPushManager.getInstance().onReceiveCustomMessage(jsonObject);
        }
    }
}
