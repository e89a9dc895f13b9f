/*
 * Holds constants only: five chat tab links built from one shared prefix, nine open-from source
 * codes numbered 1 to 9, and five page indexes 0 to 4.
 */
package com.talvavia.snake.model.eventbus.home.jump;

public class OpenChatEvent {
    private static final String LINK_PAGE_BASE = "snake://chat?tab=";

    /**
     * Declared in the same order as the PAGE_INDEX constants below, so broadcast pairs with 0 and
     * clan with 4; nothing in the code ties a link to its index, so both lists must change
     * together.
     */
    public static final String LINK_PAGE_BROADCAST = LINK_PAGE_BASE + "broadcast";
    public static final String LINK_PAGE_WORLD = LINK_PAGE_BASE + "world";
    public static final String LINK_PAGE_FRIEND = LINK_PAGE_BASE + "friend";
    public static final String LINK_PAGE_TEAM = LINK_PAGE_BASE + "team";
    public static final String LINK_PAGE_CLAN = LINK_PAGE_BASE + "clan";

    /** 来自主界面 */
    public static final int OPEN_FROM_HOME = 1;
    /** 来自好友 */
    public static final int OPEN_FROM_FRIEND = 2;
    /** 来自个人信息 快捷聊天 */
    public static final int OPEN_FROM_USER_INFO = 3;
    /** 来自公会 */
    public static final int OPEN_FROM_CLAN = 4;
    /** 礼物商店 找新玩伴按钮 */
    public static final int OPEN_FROM_STORE_PROP = 5;
    /** 背包界面 找新玩伴按钮 */
    public static final int OPEN_FROM_PACK_PROP = 6;
    /** 恢复挑战界面 */
    public static final int OPEN_FROM_RESTORING = 7;

    /**
     * Code 8 sits between OPEN_FROM_RESTORING (7) and OPEN_FROM_TEAM (9), keeping the open-from
     * codes contiguous.
     */
    public static final int OPEN_FROM_GENERAL_JUMP = 8;

    /** 来自组队 */
    public static final int OPEN_FROM_TEAM = 9;


// ------------------------------------------------------- 世界、好友、公会、组队tab index

    public static final int PAGE_INDEX_BROADCAST = 0;

    /**
     * Matches the tab named in LINK_PAGE_WORLD.
     */
    public static final int PAGE_INDEX_WORLD = 1;

    public static final int PAGE_INDEX_FRIEND = 2;

    public static final int PAGE_INDEX_TEAM = 3;

    public static final int PAGE_INDEX_CLAN = 4;
}
