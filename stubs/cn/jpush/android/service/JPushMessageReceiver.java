/* Stand-in for the JPush (JiGuang) push SDK, which is not available: only the members the app calls. */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

/** Receiver of push events; the stand-in service calls its registration and alias results (JPushInterface). */
public abstract class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) { }

    public void onRegister(Context context, String registrationId) { }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) { }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) { }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) { }

    public void onMessage(Context context, CustomMessage customMessage) { }
}
