/*
 * Lists int codes for interface sound or effect events, such as clicks, rewards, skin changes,
 * reward pages, red packs and lottery steps. The values are grouped but not sorted, and no two
 * constants share a value.
 */
package com.talvavia.snake.model.define.voice;

public interface VoiceUtilDef {
    int BOX_PUZZLE = 22;
    int BOX_SHOW = 23;
    int QUALIFY_ADD_STAR = 24;
    int QUALIFY_UP = 25;

    int CLICK = 48;//点击普通按钮

    int REWARD = 49;//领取奖励

    int SWITCH_SKIN = 120;//切换皮肤
    int ASSEMBLE_SKIN = 121;//组装皮肤
    int GENERAL_GET_ITEM = 122;//通用获取
    int GENERAL_REWARD_OPEN_PAGE = 124;//奖励页面弹出
    int GENERAL_REWARD_ITEM_DROP = 125;//奖励页面item掉落
    int GENERAL_REWARD_GET_VALUABLE_CHIP = 126;//奖励页面获得外观零件
    int GENERAL_REWARD_GET_WHOLE_APPEARANCE = 127;//奖励页面获得全部外观
    int GENERAL_REWARD_UPDATE_CHIP_PROGRESS = 128;//奖励页面进度改变
    int CARD_BAG_GET_ITEM = 141;//卡包获得道具

    int SHOW_ICON_SHINE = 142;
    int SHOW_INCREASE = 143;
    int SHOW_LEVEL_UP = 144;
    int SHOW_LIGHT_DOT = 145;

    int PLAYER_GUIDE_WEAR_SKIN = 146;

    //红包
    int CLICK_RED_PACK = 52;



    /**
     * The four lottery codes, 54 to 57, are consecutive and follow the order of a round: click,
     * run, result, selection.
     */
    int LOTTERY_GAME_CLICK = 54;
    int LOTTERY_ITEM_RUN = 55;
    int LOTTERY_GAME_RESULT = 56;
    int LOTTERY_GAME_ITEM_SELECTED = 57;

}
