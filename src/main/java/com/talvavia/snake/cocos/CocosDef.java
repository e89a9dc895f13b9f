/*
 * Action names and one data value shared by both sides of the Cocos bridge; CocosGroupView
 * switches on several of them in responses and sends others through CocosProvider.reqData, so each
 * value must match the string the other side uses exactly.
 */
package com.talvavia.snake.cocos;

public class CocosDef {

    public static final String ACTION_CHECK = "check";
    /**
     * Responses with this action carry either a purchase result or EXTRA_CHANGE_ACCOUNT in their
     * data.
     */
    public static final String ACTION_BUY_APPLE = "buy";
    /**
     * Responses with this action carry an integer in their data, which is passed on to the script.
     */
    public static final String ACTION_BUY_APPLE_OR_GIFT = "buy_apple";
    public static final String ACTION_BUY_PRODUCT = "buy_product";
    public static final String ACTION_BUY_PRODUCT_V2 = "buyProduct";
    public static final String ACTION_RESTART = "restart";
    public static final String ACTION_ALERT_AWARD = "alert_award";
    public static final String ACTION_SHOW_AD = "show_ad";
    public static final String ACTION_UPDATE_CURRENCY = "updateCurrency";
    public static final String ACTION_GET_COMMON_SETTING = "GetCommonSetting";
    public static final String ACTION_GET_USER_INFO = "get_user_info";
    public static final String ACTION_GET_APP_INFO = "get_app_info";
    public static final String ACTION_JUMP = "jump";
    public static final String ACTION_HIDE_MUSIC = "hide_music";
    public static final String ACTION_REFRESH_LITTLE_GAME = "refresh_little_game";
    public static final String ACTION_CLOSE_LITTLE_GAME = "close_little_game";
    public static final String ACTION_UPLOAD_ACTIVE_TIME = "upload_cocos_time";
    public static final String ACTION_VIEW_SCREEN = "ACTION_VIEW_SCREEN";
    public static final String ACTION_EVENT_START="ACTION_EVENT_START";
    public static final String ACTION_EVENT_END="ACTION_EVENT_END";
    public static final String ACTION_TRACK_SYNC = "ACTION_TRACK_SYNC";


    public static final String ACTION_TRACK_EVENT_START="ACTION_TRACK_EVENT_START";
    public static final String ACTION_TRACK_EVENT_END="ACTION_TRACK_EVENT_END";
    public static final String ACTION_TRACK_APP_VIEW_SCREEN="ACTION_TRACK_APP_VIEW_SCREEN";
    public static final String ACTION_TRACK="ACTION_TRACK";
    /**
     * Used for the download request, with the game id as data, and for its progress and completion
     * responses.
     */
    public static final String ACTION_DOWN_COCOS_RES = "ACTION_DOWN_COCOS_RES";

    public static final String ACTION_SHOW_SPECIFIC_INTER_AD = "ACTION_SHOW_SPECIFIC_INTER_AD";
    public static final String ACTION_GET_READY_INTER_LIST = "ACTION_GET_READY_INTER_LIST";
    public static final String ACTION_NOTIFY_RED_DOT = "notifyRedDot";
    /**
     * Received from the game and sent on as ACTION_NOTIFY_RED_DOT with the game id.
     */
    public static final String ACTION_NOTIFY_RED_DOT_FROM_COCOS = "notifyRedDotFromCocos";


    /**
     * Compared with the data of an ACTION_BUY_APPLE response; a match leads to a restart prompt.
     */
    public static final String EXTRA_CHANGE_ACCOUNT = "change_account";
}
