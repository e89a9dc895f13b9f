package com.talvavia.snake.module.debug.adb;

import android.app.Activity;

/**
 * 用于adb 命令传输
 */
public interface IAdbCmdReceiver {

    /**
     *
     * @param activity 传递过来的activity
     * @return 返回null或空字符串代表成功执行, 否则为错误信息
     */
    public String onCommandReceive(int commandType, Activity activity);
}
