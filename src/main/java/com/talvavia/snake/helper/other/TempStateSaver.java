/*
 * Static flags shared between activities; they last only while the process lives.
 */
package com.talvavia.snake.helper.other;

/**
 * <p>用于给各个activity提供一些状态
 */
public class TempStateSaver {

    public static boolean needNotToShowShortcutMsgImmediately;
    public static int chat_open_from = -1;// 进入聊天窗口的入口
}
