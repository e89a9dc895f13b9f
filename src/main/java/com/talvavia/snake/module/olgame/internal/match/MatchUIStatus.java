/*
 * Holds one static matching flag shared by the whole process. checkMatching shows a toast and
 * returns true while the flag is set, so callers can cancel an action.
 */
package com.talvavia.snake.module.olgame.internal.match;

import com.talvavia.snake.lib.util.framework.ToastUtil;

/**
 * 功能介绍: 匹配状态
 */
public class MatchUIStatus {

    public static boolean isMatching;

    public static boolean checkMatching() {
        if (isMatching()) {
            ToastUtil.show("正在匹配中，暂时无法操作");
            return true;
        }
        return false;
    }


    public static boolean isMatching() {
        return isMatching;
    }
}
