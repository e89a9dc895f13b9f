package com.app.boot.main;

import android.util.Log;

/**
 * First step of the main process's init (called from SkMainApp.onInit). The tree gives it no
 * work of its own: it only records when main-process init started.
 */
public final class EarlyMainInit {

    private static volatile long sStartTime;

    private EarlyMainInit() {
    }

    public static void run() {
        sStartTime = System.currentTimeMillis();
        Log.i("EarlyMainInit", "main process init start " + sStartTime);
    }

    public static long getStartTime() {
        return sStartTime;
    }
}
