/*
 * Central list of local cache file names as string constants, grouped by feature: configuration,
 * A/B testing, sharing, rank lists, notices, sign-in, clans, ads, banned words, game server
 * settings, fans, friend ranks and customer service user info. Several names carry version
 * suffixes such as _v2 or _v5; changing a name means files written under the old name are no
 * longer found, so cached data is effectively discarded.
 */
package com.talvavia.snake.model.manager;

/********************************
 *
 * 功能描述: 管理缓存文件名
 ********************************/
public class FileCacheHelper {
    /**
     * 饰品配置文件
     */
    public static final String WHOLE_CONFIG_PRODUCT = "WHOLE_CONFIG_PRODUCT.a";

    /**
     * config
     */
    public static final String LOCAL_CONFIG_NAME = "config_v5.a";

    /**
     * Store config cache name, versioned together with LOCAL_CONFIG_NAME.
     */
    public static final String LOCAL_CONFIG_STORE = "config_store_v5.a";

    /* -=-=-=-=-=-=-=-=-=-=-=-abtest -=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-*/

    /**
     * Abtest配置文件
     */
    public static final String LOCAL_AB_CONFIG_NAME = "ab_config.a";


    /* -=-=-=-=-=-=-=-=-=-=-=-分享 -=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-*/

    /**
     * 文件缓存路径
     */
    public static final String LOCAL_SHARE_INFO = "share_info.a";


    /* -=-=-=-=-=-=-=-=-=-=-=-排行榜 -=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-*/

    /**
     * 存本地的文件名
     */
    public static final String LOCAL_RANK_NAME = "rank_v2.a";

    /**
     * 存本地的文件名
     */
    public static final String LOCAL_RANK_SKIN_VALUE_NAME = "rank_skin_value.a";

    /**
     * 战队排行榜
     */
    public static final String LOCAL_RANK_CLAN_NAME = "rank_clan.a";

    /**
     * 生存模式排行榜
     */
    public static final String LOCAL_RANK_LIFE = "rank_life.a";

    /**
     * 情侣排行榜
     */
    public static final String LOCAL_RANK_LOVER_NAME = "rank_lover.a";

    /**
     * 存本地的文件名
     */
    public static final String LOCAL_RANK_TEAM_KILL_NAME = "rank_team_kill_v2.a";

    /**
     * Sub config cache file name.
     */
    public static final String LOCAL_SUB_CONFIG = "sub_config.a";

    //公告存储
    public static final String LOCAL_NOTICE_INFO = "notice.a";


    /**
     * Sign-in data cache file name.
     */
    public static final String LOCAL_SIGN_IN = "sign_in.a";

    //春节活动
    public static final String LOCAL_SPRING_SHARE = "spring_share.a";


    /* -=-=-=-=-=-=-=-=-=-=-=-公会 -=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-*/
    public static final String LOCAL_CLAN = "clan.a";

    /**
     * Clan member list cache file name.
     */
    public static final String LOCAL_CLAN_MEMBERS = "clan_members.a";

    /**
     * Clan application cache file name; the constant name is used as spelled.
     */
    public static final String LOACL_CLAN_APPLY = "clan_apply.a";

    // 公会比赛信息
    public static final String LOACL_CLAN_MATCH = "clan_match.a";
    // 公会比赛历史信息
    public static final String LOACL_CLAN_MATCH_HISTORY = "clan_match_history.a";

    /**
     * Cache file name for clan invites already read.
     */
    public static final String LOCAL_CLAN_INVITE_READ = "clan_invite_read.a";

    /**
     * 广告配置
     */
    public static final String LOACL_AD_CONFIG = "ad_config.a";

    //禁词
    public static final String LOCAL_BAN_WORD_NAME = "ban_word.a";
    // ogame 单人服务器配置
    public static final String LOCAL_OGAME_CONFIG_SINGLE = "o_game_config_single.a";
    // ogame 对战服务器配置
    public static final String LOCAL_OGAME_CONFIG_TEAM = "o_game_config_team.a";
    // ogame 抢金币服务器配置
    public static final String LOCAL_OGAME_CONFIG_ROBCOIN = "o_game_config_robcoin.a";

    // ogame unity 配置
    public static final String LOCAL_OGAME_CONFIG_UNITY_MATCH_TEAM = "o_game_config_unity_match_team.a";

    /**
     * Each constant must stay unique, since two managers using the same name would write over each
     * other's file.
     */
    public static final String UNITY_TEAM_908_AI_CONFIG = "unity_team_908_ai_config_v2.a";

    // 关注粉丝记录文件
    public static final String LOCAL_FANS = "fans_info.a";

    // 好友排行缓存文件
    public static final String LOCAL_FRIEND_RANK = "friend_rank.a";

    /**
     * Beta info cache file name.
     */
    public static final String BETA_INFO = "beta_info.a";

    //本地缓存客服的用户信息
    public static final String LOCAL_KEFU_USER_INFO = "kefu_user_info_v2.a";
}
