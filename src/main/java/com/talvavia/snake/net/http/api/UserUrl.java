/*
 * Holds absolute endpoint URLs as constants, each built by appending a relative path to
 * UrlContracts.K_API_URL. Fields in an interface are implicitly public static final, so each URL
 * is a compile-time string that UserApi reads directly when it posts through SkHttpClient.
 */
package com.talvavia.snake.net.http.api;

import com.talvavia.snake.net.UrlContracts;

public interface UserUrl {
    //个人统计数据
    String SCORE_API_GET_USER_SCORE_INFO = UrlContracts.K_API_URL + "score_api/get_user_score_info";
    //更新游戏配置
    String USER_PAI_UPDATE_GAME_SETTING = UrlContracts.K_API_URL + "user_api/update_game_setting";
    //上传地理位置
    String NEARBY_UPLOAD_LOCATION = UrlContracts.K_API_URL + "nearby_api/upload_location";
    //更新头像
    String USER_API_UPDATE_USER_AVATAR = UrlContracts.K_API_URL + "user_api/update_user_avatar";
    //更新性別
    String USER_UPDATE_GENDER = UrlContracts.K_API_URL + "user_api/update_gender";
    //更新用户信息
    String USER_API_UPDATE_USER_INFO = UrlContracts.K_API_URL + "user_api/update_user_info";
    //更新签名
    String UPDATE_SIGNATURE_API = UrlContracts.K_API_URL + "user_api/update_signature";
    //social_api
    //关注
    String SOCIAL_CARE = UrlContracts.K_API_URL + "social_api/care";
    //访问用户列表
    String SOCIAL_VISIT_PAGE_LIST = UrlContracts.K_API_URL + "social_api/get_visit_list";
    /**
     * Despite the SCORE_API prefix, this points at a skin_api path.
     */
    String SCORE_API_UPDATE_USER_TITLE_STATE = UrlContracts.K_API_URL + "skin_api/update_title_state";
    //关注用户列表
    String SOCIAL_CARE_PAGE_LIST = UrlContracts.K_API_URL + "social_api/get_care_list";
    //关注用户排行列表
    String SOCIAL_TOP_CARE_LIST = UrlContracts.K_API_URL + "social_api/get_care_top_list";
    //获取用户收到的礼物
    String SOCIAL_GET_USER_GIFT_LIST = UrlContracts.K_API_URL + "social_api/get_user_gift_list";
    /**
     * Reads from the social_api gift log, next to the received-gift list above.
     */
    String SOCIAL_GIFT_LOG = UrlContracts.K_API_URL + "social_api/get_gift_log";
    //魅力榜单列表接口+历史排行接口
    String CHARM_RANK_LIST = UrlContracts.K_API_URL + "social_api/get_daily_charm_list";
    /**
     * Paired with CHARM_RANK_LIST; this one reads the history_charm_top_list path.
     */
    String CHARM_FAME_LIST = UrlContracts.K_API_URL + "social_api/get_history_charm_top_list";
    //照片相关
    String PICTURE_UPLOAD_TOKEN_API = UrlContracts.K_API_URL + "config/get_upload_photo_token";
    /**
     * The upload goes to user_api, while its token comes from the config path above.
     */
    String PICTURE_UPLOAD_API = UrlContracts.K_API_URL + "user_api/upload_photo";
    //删除照片
    String PICTURE_DELETE_API = UrlContracts.K_API_URL + "user_api/delete_photo";
    /**
     * Reporting a photo sits in the same user_api photo group as upload and delete.
     */
    String PICTURE_REPORT_API = UrlContracts.K_API_URL + "user_api/report_photo";
}
