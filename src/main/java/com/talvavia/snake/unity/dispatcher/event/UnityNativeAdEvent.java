/*
 * Shows or updates a native ad view placed over the Unity screen, chosen by the event id. Both
 * actions run on the UI thread and swallow their own exceptions, and the synchronous return is
 * always "". Showing builds the view directly on the top activity. Updating posts an event on the
 * default EventBus for the view to receive.
 */
package com.talvavia.snake.unity.dispatcher.event;

import android.app.Activity;

import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.comm.ICommAssembly;
import com.talvavia.snake.json.JsonParsing;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.unity.dispatcher.IOnUnityEvent;
import com.talvavia.snake.unity.view.UnityNativeAdView;

import org.greenrobot.eventbus.EventBus;

public class UnityNativeAdEvent implements IOnUnityEvent {
    private void UpdateNativeAd(JsonParsing data) {
        // hide and close default to 1 and are passed on unchanged in the posted event.
        int js_security_level_hide = data.get("hide", 1);
        int js_security_level_close = data.get("close", 1);

        EventBus.getDefault().post(new UnityNativeAdView.HideUnityNativeAdEvent(js_security_level_hide, js_security_level_close));
    }

    private void showNativeAd(JsonParsing data) {
        int gameMode = data.get("game_mode", 0);
        int start_x = data.get("start_x", -1);
        int start_y = data.get("start_y", -1);
        int end_x = data.get("end_x", -1);
        int end_y = data.get("end_y", -1);
        String page_url = data.get("page_url", "");

        // All four corner coordinates must be sent; if any is missing (the -1 default), no ad is
        // shown and nothing is reported back.
        if (start_x == -1 || start_y == -1 || end_x == -1 || end_y == -1) {
            return;
        }

        Activity activity = AssemblyServer.get(ICommAssembly.class).getTopActivity();
        UnityNativeAdView.show(activity, gameMode, page_url, start_x, start_y, end_x, end_y);
    }

    @Override
    public String onUnityEvent(int i, JsonParsing data) {
        // Any event id other than 237 and 238 does nothing.
        RxSchedulers.runUI(() -> {
            // 237 shows the native ad, 238 updates its visibility
            switch (i) {
                case 237:
                    try {
                        showNativeAd(data);
                    } catch (Throwable ignored) {
                    }
                    break;
                case 238:
                    try {
                        UpdateNativeAd(data);
                    } catch (Throwable ignored) {
                    }
                    break;
            }
        });

        return "";
    }
}
