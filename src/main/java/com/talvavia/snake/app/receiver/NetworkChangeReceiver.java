package com.talvavia.snake.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.greenrobot.eventbus.c_2;

public class NetworkChangeReceiver extends BroadcastReceiver {

    public static class NetworkChangeEvent {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any broadcast, whatever its action or extras, posts a new empty NetworkChangeEvent.
        c_2.f().o(new NetworkChangeEvent());
    }
}
