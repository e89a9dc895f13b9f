/*
 * Ids for the endless-mode resource screens: child colour tabs 1 to 3, item tabs 11 to 15, a limit
 * of three common skins, and three ownership states. Tab ids are longs while states are ints.
 */
package com.talvavia.snake.model.define.game;

/**
 * <p/>
 * Description:无尽的相关资源  tabid
 */
public interface OGameResDef {

    /**
     * 绿色
     */
    long CHILD_TAB_GREEN = 1;
    /**
     * 红色
     */
    long CHILD_TAB_RED = 2;
    /**
     * 黄色
     */
    long CHILD_TAB_YELLOW = 3;
    /**
     * 团队战服
     */
    long TAB_TEAM_SUIT = 11;
    /**
     * 皮肤
     */
    long TAB_SKIN = 12;
    /**
     * 广播
     */
    long TAB_BROADCAST = 13;
    /**
     * 气泡
     */
    long TAB_BUBBLE = 14;
    /**
     * 击杀特效
     */
    long TAB_KILL_EFFECT = 15;

    /**
     * 常用皮肤个数。
     */
    int COMMONLY_USED_SKIN_MAX = 3;

    /**
     * States run from 0, not owned, through 1, usable, to 2, in use.
     */
    int RES_STATE_NOT_OWN = 0;
    int RES_STATE_USE = 1;
    int RES_STATE_USING = 2;
}
