/*
 * Funnels log calls into one tag-and-message method; the one-argument form adds the GL_LOG tag.
 */
package com.talvavia.snake.game.monitor;

public class GLog
{
    private static final String TAG = "GL_LOG";

    public static void log(String msg)
    {
        log(TAG, msg);
    }

    // 日志输出已关闭
    public static void log(String tag, String msg)
    {
    }
}
