/*
 * Holds process-wide startup state: initApp stamps the wall-clock start time, which
 * getAppStartTime returns as 0 until initApp has run, next to a public mutable launch flag.
 */
package com.talvavia.snake.utils;

/**
 * 应用启动
 */

public final class AppUtils {

    private static long appStartTime;

    /**
     * 应用是否通过StartActivity启动
     */
    public static boolean appStartFromStartActivity = false;

    /**
     * 初始化应用
     */
    public static void initApp(){
        //记录程序启动的时间
        appStartTime = System.currentTimeMillis();
    }


    /**
     * 获取应用启动时间
     * @return long
     */
    public static long getAppStartTime() {
        return appStartTime;
    }
}
