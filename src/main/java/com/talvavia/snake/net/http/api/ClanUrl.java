/*
 * Holds the full request URLs for the clan endpoints, each made by appending a clan_api path to
 * the shared base in UrlContracts.K_API_URL. Interface fields are implicitly public static final,
 * so each string is fixed once it is built. Changing the base afterwards does not change these
 * values.
 */
package com.talvavia.snake.net.http.api;

import com.talvavia.snake.net.UrlContracts;

/**
 * Two entries, CLAN_CAN_INVITE_FRIEND_LIST and CLAN_GET_CAN_BE_INVITED_FRIEND, resolve to the same
 * get_can_be_invited_friend path. The history entry points at get_race_perform_v2, and the role
 * change uses change_member_role_v2.
 */
public interface ClanUrl {
    //获取所有分解任务信息
    String CLAN_GET_RACE_INFO = UrlContracts.K_API_URL + "clan_api/get_race_info";
    //领取分解任务奖励
    String CLAN_GET_RACE_TASK_REWARD = UrlContracts.K_API_URL + "clan_api/get_race_task_reward";
    //获取联盟申请列表
    String CLAN_GET_CLAN_APPLY_LIST = UrlContracts.K_API_URL + "clan_api/get_clan_apply_list";
    //批准/拒绝联盟申请
    String CLAN_GET_CLAN_APPLY_AGREE = UrlContracts.K_API_URL + "clan_api/approve_clan_apply";
    /**
     * The comment above mentions both approve and reject, but rejecting an application has its own
     * ignore_clan_apply path. That path is separate from approve_clan_apply.
     */
    String CLAN_GET_CLAN_APPLY_INGORE = UrlContracts.K_API_URL + "clan_api/ignore_clan_apply";
    //获取联盟历史类表
    String CLAN_GET_CLAN_HISTORY_LIST = UrlContracts.K_API_URL + "clan_api/get_race_perform_v2";
    //创建联盟
    String CLAN_CREATE = UrlContracts.K_API_URL + "clan_api/create_clan";
    //获取联盟信息
    String CLAN_GET_INFO = UrlContracts.K_API_URL + "clan_api/get_clan_info";
    //获取可邀请的好友列表
    String CLAN_CAN_INVITE_FRIEND_LIST = UrlContracts.K_API_URL + "clan_api/get_can_be_invited_friend";
    //获取推荐联盟
    String CLAN_RECOMMEND = UrlContracts.K_API_URL + "clan_api/get_clan_recommend";
    //搜索联盟
    String CLAN_SEARCH = UrlContracts.K_API_URL + "clan_api/search_clan";
    //获取联盟邀请列表
    String CLAN_GET_INVITE_LIST = UrlContracts.K_API_URL + "clan_api/get_clan_invite_list";
    //拒绝联盟邀请
    String CLAN_IGNORE_INVITE = UrlContracts.K_API_URL + "clan_api/ignore_clan_invite";
    //同意联盟邀请
    String CLAN_APPROVE_INVITE = UrlContracts.K_API_URL + "clan_api/approve_clan_invite";
    //获取联盟事件
    String CLAN_GET_EVENT_LIST = UrlContracts.K_API_URL + "clan_api/get_clan_event_list";
    //邀请加入联盟
    String CLAN_INVITE_JOIN = UrlContracts.K_API_URL + "clan_api/invite_join_clan";
    //获取可以被邀请好友
    String CLAN_GET_CAN_BE_INVITED_FRIEND = UrlContracts.K_API_URL + "clan_api/get_can_be_invited_friend";
    //改变联盟成员职务
    String CLAN_CHANGE_ROLE = UrlContracts.K_API_URL + "clan_api/change_member_role_v2";
    //踢出联盟
    String CLAN_KICKOUT_MEMBER = UrlContracts.K_API_URL + "clan_api/kick_out_member";
    //退出联盟
    String CLAN_EXIT = UrlContracts.K_API_URL + "clan_api/exit_clan";
    //申请加入联盟
    String CLAN_APPLY_JOIN = UrlContracts.K_API_URL + "clan_api/apply_join_clan";
    //领取赛季奖励
    String CLAN_GET_SEARSON_REWARD = UrlContracts.K_API_URL + "clan_api/get_clan_season_reward";
    //扩充联盟容量
    String CLAN_EXPAND_MEMBER = UrlContracts.K_API_URL + "clan_api/expand_clan_member";
    //更新联盟信息
    String CLAN_UPDATE_INFO = UrlContracts.K_API_URL + "clan_api/update_clan_info";
    //更新联盟名
    String CLAN_UPDATE_NAME = UrlContracts.K_API_URL + "clan_api/update_clan_name";

}
