/*
 * Posts an empty NetworkChangeEvent on the default EventBus for every broadcast received, ignoring
 * the intent's contents, so subscribers only learn that something arrived.
 */
package com.talvavia.snake.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;

public class NetworkChangeReceiver extends BroadcastReceiver {

    public static class NetworkChangeEvent {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        EventBus.getDefault().post(new NetworkChangeEvent());
    }
}
