package com.talvavia.snake.helper.other;

public class SidErrorHelper {
    /**
     * volatile makes writes from updateLoginTime visible to other threads.
     */
    private volatile static long last_login_time;
    private static long last_send_sid_error_time;

    public static void handleSidError() {
    }

    public static void updateLoginTime() {
        last_login_time = System.currentTimeMillis();
    }


}
