/*
 * Holds public static final String identifiers for analytics events, with no methods or state:
 * short codes for the views, clicks and purchase results of three first-charge dialog types, keys
 * for share destinations, and keys that count plays per game mode. Callers read these constants
 * directly and pass their values along.
 */
package com.talvavia.snake.helper.statictics;

/**
 * Umengを推す
 */
public class UmengUtil {

    /**
     * Each first-charge type uses its own letter prefix (O for type 1, T for type 2, S for type
     * 3), so the first letter of a code tells which dialog flow it belongs to.
     */
    public static final String FIRST_CHARGE_TYPE1_CLICK_CHARGE="O02";
    public static final String FIRST_CHARGE_TYPE1_BUY_SUCCESS="O03";
    public static final String FIRST_CHARGE_TYPE2_CLICK_CHARGE="T02";
    public static final String FIRST_CHARGE_TYPE2_BUY_SUCCESS="T03";
    public static final String SHOW_FIRST_CHARGE_TYPE1_DIALOG="O01";
    public static final String SHOW_FIRST_CHARGE_TYPE1_DIALOG_FROM_NONE_PRE_PATH="O000";//无前页路径
    public static final String SHOW_FIRST_CHARGE_TYPE1_DIALOG_ICON="O010";
    public static final String SHOW_FIRST_CHARGE_TYPE2_DIALOG="T01";
    public static final String FIRST_CHARGE_TYPE3_CLICK_CHARGE_LV1 ="S002";
    public static final String FIRST_CHARGE_TYPE3_BUY_SUCCESS_LV1 ="S003";
    public static final String FIRST_CHARGE_TYPE3_CLICK_CHARGE_LV2 ="S004";
    public static final String FIRST_CHARGE_TYPE3_BUY_SUCCESS_LV2 ="S005";
    public static final String FIRST_CHARGE_TYPE3_CHARGE_SUCCESS_ALL_LEVEL = "S007";
    public static final String SHOW_FIRST_CHARGE_TYPE3_DIALOG = "S001";

    public static final String SHARE_WX="share_wx"; //分享到微信
    public static final String SHARE_QQ="share_qq";//分享到QQ
    public static final String SHARE_WEIBO="share_weibo";//分享到微博
    public static final String SHARE_KUAISHOU="share_kuaishou";//分享到快手
    public static final String SHARE_DOUYIN="share_douyin";//分享到抖音
    /**
     * The value is share_xiaohongshu rather than anything matching the constant's name, so logged
     * data must be matched by the value, not the name.
     */
    public static final String SHARE_REDBOOK="share_xiaohongshu";//分享到小红书

    //记录不同模式玩了多少次
    public static final String LIFE_GAME_COUNT="life_game_count";//生涯模式
    public static final String LIMIT_GAME_COUNT="limit_game_count";//限时模式
    public static final String ENDLESS_GMAE_COUNT="endless_game_count";//无尽模式



}
