/*
 * Event names for push analytics: receiving a push and launching the app from one.
 */
package com.talvavia.snake.helper.statictics.contants.login;

public interface LoginConstants {
    /**
     * 从推送点击进入游戏
     */
    public final static String AppStartFromPush = "AppStartFromPush";


    /**
     * 接收到推送
     */
    public final static String ReceivePush = "ReceivePush";



}
