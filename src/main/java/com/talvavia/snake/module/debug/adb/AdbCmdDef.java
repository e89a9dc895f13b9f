/*
 * Integer command codes passed to AdbCmdDispatcher, which looks up the receiver registered under
 * the same code; a code with no receiver yields "unknown command".
 */
package com.talvavia.snake.module.debug.adb;

public interface AdbCmdDef {
    // 超级登录
    public static final int CMD_SUPER_LOGIN = 1;

    // 更新debug 开关状态
    public static final int CMD_UPDATE_DEBUG_SETTING = 2;

    // 无尽直接跳转
    public static final int CMD_ENDLESS_JUMP = 3;

    // 无尽结算
    public static final int CDM_ENDLESS_SETTLEMENT = 4;

    // 折跃直接跳转
    public static final int CMD_TEAM_GAME_JUMP = 5;

    // 深度链接跳转 deepLink跳转
    public static final int CMD_DEEP_LINK_JUMP = 6;

    // 切换环境
    public static final int CMD_SWITCH_ENV = 7;
}
