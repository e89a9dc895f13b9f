/*
 * Numeric command codes shared by both sides of the Unity bridge, plus commandKey, a mutable
 * static string naming the key those codes are stored under. Declarations are grouped by feature,
 * not by value, so a numeric range is often split across several groups. Every int in the class is
 * distinct, so each can serve as its own case in a switch.
 */
package com.talvavia.snake.unity;

/**
 * Each code is a public static final int compile-time constant, so javac copies the value into
 * every class that uses it. After renumbering, callers compiled against the old value keep using
 * it until they are rebuilt.
 */
public class UnityCommand {
    //key
    public static String commandKey = "command_type";

    /**
     * The first block runs from 1 through 44 in declaration order, with no gaps.
     */
    public static final int command_get_user_info           = 1;   //获取用户信息
    public static final int command_get_platform_info       = 2;   //获取平台信息
    /**
     * UnityBridgeUtil.refreshAudioStatus also sends the number 3, written there as a literal, not
     * through this constant.
     */
    public static final int command_on_unity_enter          = 3;   //unity准备完成，可以传递数据
    public static final int command_on_unity_exit           = 4;   //退出 Unity
    public static final int command_on_unity_statistics     = 5;   //统计数据
    public static final int command_on_unity_res_ready      = 6;   //开始下载资源，隐藏主工程的 unity loading
    public static final int command_can_watch_video_ad      = 7;   //查看是否有视频缓存
    public static final int command_watch_video_ad          = 8;   // 看视频广告
    public static final int command_buy_diamond_or_gift     = 9;   //购买钻石或者道具
    public static final int command_refresh_user_currency   = 10;   //刷新用户货币
    public static final int command_show_buy_apple_dialog   = 11;   //充值弹框
    public static final int command_show_general_reward_dialog = 12;  //通用奖励弹框
    public static final int command_buy_shop_product        = 13;   //通过productid购买苹果充值
    public static final int command_get_revive_prop         = 14;       //语音复活的道具数量
    public static final int command_update_prop             = 15;       //更新道具数量
    public static final int command_is_location_support     = 16;   //是否支持定位
    public static final int command_get_location_pos        = 17;   //获取定位信息
    public static final int command_get_grade_info          = 18;   //获取用户当前停留界面
    public static final int command_show_ol_endless_rank    = 19;   //显示无尽模式的排行榜
    public static final int command_show_invite_view        = 20;   //显示邀请的界面
    public static final int command_show_user_view          = 21;   //显示用户信息界面
    public static final int command_hide_native_view        = 22;   //隐藏页面，原生跳转到 unity 调用此方法
    public static final int command_open_location           = 23;   //打开当前页面
    public static final int command_game_setting_state      = 24;   //获取游戏设置的
    public static final int command_game_setting_update     = 25;   //更新游戏设置
    public static final int command_do_pay                  = 26;   //购买商品
    public static final int command_get_currency            = 27;   //获取货币
    /**
     * Tab characters are used for alignment on some lines in this block; the values themselves are
     * plain ints.
     */
    public static final int command_check_currency_enough	= 28;   //判断余额
    public static final int command_login                   = 29;   //登录
    public static final int command_on_login                = 30;   //登陆信息
    public static final int command_on_certified            = 31;   //实名制信息
    public static final int command_update_setting          = 32;   //设置改变
    public static final int command_update_game_setting     = 33;   //更新游戏内设置
    public static final int command_get_network_type        = 34;   //获取网络类型
    public static final int command_check_network_status    = 35; 	//检查网络状态
    public static final int command_check_exit_voice_room	= 36;   //检查退出房间
    public static final int command_clean_cache				= 37;   //清除缓存
    public static final int command_goto_channel_update		= 38;   //渠道跳转
    public static final int command_goto_taptap_update		= 39;   //taptap跳转
    public static final int command_has_cache_can_clean		= 40;   //是否有可清理的缓存
    public static final int command_has_qy_custom_message	= 41;   //是否有七鱼消息
    public static final int command_has_network             = 42;   //是否有网络
    public static final int command_launcher_loading_form_show = 43;//主工程loading界面显示
    /**
     * 44 is the highest value in the contiguous low block; the next codes jump to the 700 range.
     */
    public static final int command_check_cheat_apps        = 44;       //检测作弊app

    /**
     * From here on, values are not in numeric order. The 700 and 800 ranges are spread over many
     * groups below, so scan the whole class before picking a new number.
     */
    public static final int command_record_audio            = 709;      //录音
    public static final int command_upload_file             = 710;      //上传文件
    public static final int command_select_picture          = 716;      //选择图片
    public static final int command_show_share_record_view  = 722;      //弹出分享对战记录界面
    /**
     * 722, 723 and 724 are neighbours by value, but 723 (command_add_hatch_egg_data) is declared
     * much further down.
     */
    public static final int command_send_gift               = 724;      //送礼物

    /**
     * 718 sits between 716 and 720 by value, and both of those are declared in other groups.
     */
    public static final int command_refresh_user_info_tab   = 718;      //刷新个人信息页签

    /**
     * 819 is the only 800-range code declared in this part of the class; the rest of that range
     * appears further down.
     */
    public static final int command_get_verify_info         = 819;      //查询当前验证状态

    /**
     * 702 pairs by value with 701, command_get_in_use_article_id, which is declared in the campp
     * group below.
     */
    public static final int command_set_in_use_article_id   = 702;      //设置队伍游戏中用户已装备的 id

    public static final int command_share_friend_link       = 850;      //分享朋友链接
    /**
     * 850 and 851 fill the gap between 849 (command_check_init_group_id) and 852
     * (command_join_voice_room), both declared elsewhere.
     */
    public static final int command_scan_qrcode_add_friend  = 851;      //扫码加朋友

    /**
     * The 200001 to 200005 run is split: 200001 is the vibrate code, 200002 the rotation code, and
     * 200003 to 200005 are declared here.
     */
    public static final int command_sys_bg                  = 200003;   //系统后台状态
    public static final int command_hide_splash             = 200004;   //隐藏启动页

    public static final int command_un_zip                  = 200005;   //强制unzip
    /**
     * 109 completes the 101 to 109 run, whose other members (101 to 108) are declared in the
     * multi-view group further down.
     */
    public static final int user_home_form_lifecycle_change = 109;      //个人主页界面生命周期

    /** campp 插件相关 */
    public static final int command_get_in_use_article_id   = 701;      //获取队伍游戏中用户已装备的 id
    /**
     * Together with 701, 702, 703, 705, 706 and 707 declared in other groups, this forms an almost
     * unbroken 701 to 718 run; 704 and 719 are unused.
     */
    public static final int command_net_frame_game_recovery  = 708;     //网络框架游戏恢复
    public static final int command_user_focus_action       = 208;      //关注行为
    public static final int command_do_good                 = 209;      //点赞
    /**
     * The 1001 to 1006 run is scattered: 1001 here, 1003 beside the gift animation code, 1005 in
     * this campp group, and 1002, 1004 and 1006 near the end.
     */
    public static final int command_do_jump                 = 1001;     //跳转
    public static final int command_save_reward_info        = 714;      //保存领奖信息
    /**
     * 847 belongs to the 840 to 851 run, whose other members are mostly declared in later groups.
     */
    public static final int command_replace_ban_words       = 847;      //字符串替换敏感词

    public static final int command_add_remove_focus        = 711;      //加关注
    /**
     * 711 through 716 are declared one after another here, apart from 714 above and 716 in an
     * earlier group.
     */
    public static final int command_set_grade_info          = 712;      //设置grade界面
    public static final int command_add_pass_exp            = 713;      //战令经验
    public static final int command_show_preview            = 715;      //预览
    public static final int command_game_share_clan_chat    = 705;      //分享到公会
    public static final int command_set_team_resource_reddot   = 707;      //设置大厅入口红点
    /**
     * 706 is declared after 707, so the order here is not ascending.
     */
    public static final int command_get_team_resource_reddot   = 706;      //获取大厅入口红点

    /**
     * Codes 201 through 245 are all in use except 220, and their declarations are spread over the
     * team, campp and index groups.
     */
    public static final int command_user_gf                 = 210;      //是否关注
    public static final int command_get_watch_info          = 211;      //领取角标信息
    public static final int command_hide_show_pk            = 212;      //显示隐藏 pk
    /**
     * 207 is declared here, away from 208 and 209 in the same campp group.
     */
    public static final int command_check_user_focus        = 207;      //检测是否关注
    public static final int command_get_trial_config_path   = 213;      //体验卡配置信息
    public static final int command_get_trial_start_game_param = 214;   //体验卡开始游戏
    public static final int command_trial_revive            = 215;      //体验卡复活
    public static final int command_trial_game_over         = 216;      //体验卡游戏结束发送游戏得分
    public static final int command_endless_game_start      = 222;      //无尽游戏开始界面点击
    public static final int command_get_reward_count        = 223;      //获取初始界面奖励领取进度
    /**
     * 222 to 224 continue the endless-mode numbers that resume at 225 in the index group.
     */
    public static final int command_update_reward_count     = 224;      //更新奖励领取进度

    /**
     * 856 belongs to the chat and voice cluster of 849 to 863 declared further down.
     */
    public static final int command_on_team_chat_msg_send   = 856;          //发送队伍消息
    public static final int command_account_settlements     = 217;          //结算奖励界面
    public static final int command_get_skin_name           = 219;          //获取蛇皮肤的名称
    /**
     * 218 is declared after 219, so values in this group are not ascending.
     */
    public static final int command_currency_consume        = 218;          //请求消耗货币
    /**
     * 221 is assigned directly after 219; the number 220 is never used in the class.
     */
    public static final int command_get_egg_level_config    = 221;          //egg阶段配置
    /**
     * 204 falls inside the 201 to 206 team numbers, which are otherwise declared together near the
     * end.
     */
    public static final int command_audio_status            = 204;          //网络框架是否禁麦
    public static final int command_get_target_user_info    = 1005;          //获取指定玩家信息

    public static final int command_update_user_show        = 717;          // 更新用户展示商品
    /**
     * 823 extends the 818 to 822 run declared in the advertising section.
     */
    public static final int command_change_main_module_state  = 823;          // 修改主业务线模块状态

    /**
     * The lowest of the 200001 to 200005 values; 200002 to 200005 are declared elsewhere.
     */
    public static final int command_vibrate_plugin          = 200001;   //震动

    /** index 交互相关 */
    public static final int command_wear_skin               = 225;      //unity 装备指定 id 的皮肤
    /**
     * 225 through 245 form one unbroken run in declaration order, continuing 222 to 224 from the
     * previous group.
     */
    public static final int command_get_endless_game_info            = 226;      //获取无尽游戏房间信息
    public static final int command_get_endless_floating_progress   = 227;      //获取无尽游戏悬浮的进度条
    public static final int command_unity_preload_complete   = 228;             //unity 预加载完成
    public static final int command_record_endless_score     = 229;             //上报得分
    public static final int command_unity_preload_progress   = 230;             //unity 预加载进度
    public static final int command_get_endless_played_count   = 231;           //获取已游戏次数
    public static final int command_update_ad_revive           = 232;           //完成广告复活
    public static final int command_get_room_state           = 233;          //获取房间信息
    /**
     * This identifier is spelled commnad, and code using it must refer to it by that exact
     * spelling.
     */
    public static final int commnad_off_game_score_share     = 234;          //无尽游戏结算分享
    public static final int command_unity_game_score     = 235;              //主动上传分数
    public static final int command_unity_notify_upload_success = 236;    //上传成功
    public static final int command_show_native_ad             = 237;  //显示原生广告
    public static final int command_update_native_ad_visibility  = 238;  //更新原生广告可见
    public static final int command_check_game_over_popup       = 239;  //unity 自行判断是否可弹出弹框
    public static final int command_update_difficulty_score      = 240;  //更新地图解锁战斗力和得分
    public static final int command_endless_add_played_count     = 241;  //无尽游戏上报次数
    public static final int command_show_valuable_view           = 242;  //显示弹出性价比弹框
    public static final int command_refresh_endless_max_score    = 243;  //更新无尽模式最高分
    public static final int command_init_destroy_custom_ad       = 244;  //初始化、销毁ad
    /**
     * 245 is the highest code in the 200 range.
     */
    public static final int command_unity_endless_game_start     = 245;  //开始无尽游戏开始

    /**
     * 100001 to 100004 are the only values in the hundred-thousands range beginning with 1, and
     * they are declared together.
     */
    public static final int command_base_get_cut_area       = 100001;    //获取屏幕范围（原点为左边中点,屏幕分辨率和当前显示的window Rect）

    public static final int command_view_screen             = 100002;    //界面打开
    public static final int command_event_start             = 100003;    //事件开始
    public static final int command_event_end               = 100004;    //事件结束


    /** 多界面交互相关 */
    public static final int command_user_changed            = 103;  //用户信息同步
    /**
     * 101 to 109 are all used, but 101, 102 and 109 are declared outside this block.
     */
    public static final int command_show_dialog             = 104;  //显示原生 dialog
    public static final int command_setting_show_message    = 105;  //显示通知消息
    public static final int command_get_local_mail_list     = 106;  //获取本地邮件列表
    public static final int command_set_default_performance_level   = 107;   //修改渲染品质
    /**
     * 108 is followed by 109, user_home_form_lifecycle_change, which is declared near the top of
     * the class.
     */
    public static final int command_clip_words              = 108;  //敏感词最后替换，最多 xx 位校验

    public static final int command_get_net_info            = 102;  //获取网络信息
    public static final int command_get_location            = 101;  //获取定位信息

    /**
     * 400 to 402 are the only codes in the 400 range.
     */
    public static final int command_get_config                     = 400;  //获取配置
    public static final int command_get_store_item_config          = 401;  //获取商城配置
    public static final int command_get_more_store_item_config     = 402;  //获取商城部分配置
    /**
     * 600 stands alone; no other code lies between 501 and 700.
     */
    public static final int command_get_back_info_and_config       = 600;   //获取战斗结算的返回信息和配置
    /**
     * 840 to 844 run in order here; 845 to 851 are declared in other groups.
     */
    public static final int command_save_used_game_face            = 840;  //保存表情相关数据
    public static final int command_remove_once_prop               = 841;  //游戏开始前移除一次性道具
    public static final int command_add_self_broadcast             = 842;  //添加一条自己的恭喜信息给unity
    public static final int command_add_broadcast_to_barrage_list  = 843;  //add broadcast to receive list
    public static final int command_migrate_chat_data              = 844;   //迁移聊天数据

    /**
     * 721 is declared before 720, and 722 sits in a group near the top.
     */
    public static final int command_check_show_share_record_button = 721;  //检测是否显示分享大逃杀对战记录的按钮
    public static final int command_show_show_Level_view           = 720;  //显示展示等级界面

    /** 广告相关 */
    public static final int command_ad_is_need_video_ad            = 829;  //是否需要视频广告
    /**
     * 829 to 834 are consecutive; 835 is never used.
     */
    public static final int command_ad_check_load_video            = 830;  //检查视频广告加载
    public static final int command_ad_is_video_ad_ready           = 831;  //视频广告是否就绪
    public static final int command_ad_show_video_ad               = 832;  //展示视频广告
    public static final int command_ad_get_ad_config               = 833;  //获取广告配置
    public static final int command_ad_refresh_remain_count_and_cd_end_time = 834;  //刷新剩余次数和冷却结束时间

    /**
     * The 800-range codes in this section are listed in no numeric order, and several of their
     * neighbours are declared in other groups.
     */
    public static final int command_get_active_reddot              = 812;  //获取活动页签红点
    public static final int command_get_drawcard_reddot            = 813;  //获取抽卡页签红点
    public static final int command_get_friend_reddot               = 808;  //获取好友页签红点
    public static final int command_get_home_person_reddot         = 806;  //获取首页人头红点
    public static final int command_get_setting_reddot             = 810;  //获取设置页签红点
    /**
     * 723 fills the slot between 722 and 724, which are both declared near the top of the class.
     */
    public static final int command_add_hatch_egg_data             = 723;  //增加孵化蛋数据
    public static final int command_get_chat_reddot                = 820;  //获取聊天红点
    public static final int command_open_care_dialog               = 803;  //打开关心弹框
    public static final int command_open_visitor_dialog            = 804;  //打开拜访好友弹框
    public static final int command_open_charm_dialog              = 805;  //打开魅力值弹框
    /**
     * 801 is the lowest 800-range code; 802 is never used.
     */
    public static final int command_host_jump                      = 801;   //跳转
    public static final int command_show_newbie_view               = 821;      //弹出新手弹框
    public static final int command_show_native_toast              = 855;      //统一显示toast
    public static final int command_open_show_detail_form          = 815;      //打开展示详情
    public static final int command_open_home_coin_form            = 818;      //打开居家金币界面
    public static final int command_show_custom_helper             = 822;      //显示在线客服弹框
    /**
     * 200002 is also the value of UnityFormDef.REGRESSION_ID, which is declared in a separate
     * interface.
     */
    public static final int command_screen_rotation                = 200002;    //旋转

    /**
     * The team codes 201 to 206 are all here except 204, which is command_audio_status in the
     * campp group. 206 is declared before 205.
     */
    public static final int command_team_over                   = 201;   //队伍界面关闭
    public static final int command_team_match                  = 202;   //队伍中匹配进入游戏
    public static final int command_team_recovery               = 203;   //队伍恢复
    public static final int command_team_audio                  = 206;   //队伍游戏中，主工程切换麦克风状态
    public static final int command_team_exit_game              = 205;   //队伍游戏退出队伍

    public static final int command_chat_form_lifecycle_change            = 848; //聊天界面生命周期
    /**
     * 872 is the highest 800-range code; nothing is assigned between 864 and 871.
     */
    public static final int command_form_lifecycle_change                 = 872; //界面生命周期

    public static final int command_show_verify_dialog     = 845;   //展示未认证提示框
    /**
     * 845 and 846 sit between 844 and 847, which are declared in other groups.
     */
    public static final int command_get_match_state_and_mode    = 846;   //判断当前是否正在匹配界面和获取匹配模式

    public static final int command_refresh_backpack_chest_data = 828;  //刷新背包宝箱数据
    /**
     * 837 is followed by 839 further down; 838 is never used.
     */
    public static final int command_jump_to_game                = 837;   //游戏跳转相关 unity唤起游戏

    public static final int command_refresh_battle_pass_data    = 839;   //战令游戏结束 刷新战令数据
    public static final int command_show_endless_guide          = 836;   //显示无尽模式引导（进入无尽模式）
    public static final int command_stop_all_gift_anim = 854;   //停止所有礼物动画
    public static final int command_check_init_group_id                 = 849;   //检查初始化群组 id
    public static final int command_is_group_owner     = 857;   //判断当前是否是组织者
    public static final int command_join_voice_room      = 852;   //加入语音房间
    public static final int command_play_audio      = 858;   //播放音频
    public static final int command_get_conversation_old_msg      = 863;   //获取会话历史消息
    public static final int command_update_gift_pack_data    = 860;   //更新礼包数据
    public static final int command_refresh_unread_msg_num     = 861;   //刷新未读消息数
    /**
     * 860 to 863 are all used, though 863 is declared before 860 in this group.
     */
    public static final int command_refresh_last_friend_msg              = 862; //刷新好友最后一条记录

    public static final int command_use_show_increase_card = 826;  //使用展示提升卡  unity 调用app
    /**
     * 1003 sits between 1002 and 1004, which are declared in the next group.
     */
    public static final int command_play_gift_anim = 1003;  //播放礼物动画

    // 无尽玩家信息弹框
    public static final int command_show_send_gift_view          = 1002;     //显示礼物界面
    public static final int command_share_text                   = 1004;     //分享文本
    /**
     * 1006 is the highest four-digit code.
     */
    public static final int command_close_native_page          = 1006;     //关闭原生页面

    /**
     * 703 completes the 701 to 703 run, whose other two codes appear in earlier groups.
     */
    public static final int command_unity_share = 703;//unity 分享

    public static final int command_screen_record = 500;//开启屏幕录制
    /**
     * 500 and 501 are the only codes in the 500 range.
     */
    public static final int command_request_ar_camera_permission = 501;//调起AR权限判断
}
