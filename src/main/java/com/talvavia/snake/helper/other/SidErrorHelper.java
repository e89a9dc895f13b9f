package com.talvavia.snake.helper.other;

import com.talvavia.snake.model.eventbus.home.SidErrorEvent;

import org.greenrobot.eventbus.EventBus;

public class SidErrorHelper {
    /**
     * volatile makes writes from updateLoginTime visible to other threads.
     */
    private volatile static long last_login_time;
    private static long last_send_sid_error_time;
    /** A 401 this soon after a login (a request sent with the old session) or after the last notice is not told again. */
    private static final long SID_ERROR_INTERVAL = 3000;

    public static void handleSidError() {
        long now = System.currentTimeMillis();
        synchronized (SidErrorHelper.class) {
            if (now - last_login_time < SID_ERROR_INTERVAL || now - last_send_sid_error_time < SID_ERROR_INTERVAL) {
                return;
            }
            last_send_sid_error_time = now;
        }
        EventBus.getDefault().post(new SidErrorEvent());
    }

    public static void updateLoginTime() {
        last_login_time = System.currentTimeMillis();
    }


}
