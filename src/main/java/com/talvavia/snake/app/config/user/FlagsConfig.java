/*
 * Maps server feature switches, mostly integers that boolean accessors read as on only when
 * exactly 1. Gson keeps field initializers for keys absent from the JSON, so the initial values
 * act as defaults. Some switches default to 1 and are on unless the server sends another value.
 * Others have no initializer and so are off when absent.
 */
package com.talvavia.snake.app.config.user;

import com.google.gson.annotations.SerializedName;

/**
 * 功能开关配置
 */

public class FlagsConfig {

    /**
     * 游戏详细性能统计开关
     */
    @SerializedName("open_game_profiler")
    public int openGameProfiler;


    /**
     * tcp cmd消息缓存开关
     */
    @SerializedName("tcp_push_stash")
    public int tcpPuStash;

    /**
     * The three channel social states default to 1 and have no accessor here, so callers read the
     * raw integers.
     */
    @SerializedName("channel_social_huawei_state")
    public int huawei_state = 1;

    @SerializedName("channel_social_oppo_state")
    public int oppo_state = 1;

    @SerializedName("channel_social_vivo_state")
    public int vivo_state = 1;

    @SerializedName("downloader_state")
    public int downloader_state = 0;

    /**
     * The JSON key carries a _v2 suffix that the field name drops; enableDownloaderPauseLogic
     * reads it.
     */
    @SerializedName("downloader_pause_state_v2")
    public int downloader_pause_state = 0;

    @SerializedName("first_blood_sound_effect")
    public int fbSoundEffect;

    @SerializedName("open_wedding_list_anim")
    public int openWeddingListAnim;

    /**
     * 跳转到新老结算
     */
    @SerializedName("old_single_game_settle")
    public int old_single_game_settle;

    @SerializedName("open_goto_unity_endless")
    public int unity_endless = 0;

    @SerializedName("unity_endless_v2")
    public int unity_endless_v2 = 0;

    @SerializedName("enable_banner_web_tracker")
    public int enableBannerWebTracker = 1;

    @SerializedName("oppo_login_flag")
    public int oppoLoginFlag = 0;

    /**
     * Twenty retries apply whenever the server omits this key.
     */
    @SerializedName("oppo_login_retry_count")
    public int oppoLoginRetryCount = 20;

    @SerializedName("open_endless_spring_bgm")
    public int openEndlessSpringBgm = 0;

    @SerializedName("open_teamgame_spring_bgm")
    public int openTeamgameSpringBgm = 0;

    /**
     * A JSON boolean rather than a 0/1 integer, and it defaults to true.
     */
    @SerializedName("android_use_new_random_multi_net_session_id")
    public boolean useNewRandomSessionId = true;

    @SerializedName("open_unity_voice_room")
    public int open_unity_voice_room = 0;

    /**
     * On by default because the field starts at 1, so only an explicit non-1 value disables it.
     */
    public boolean enableBannerWebTracker() {
        return enableBannerWebTracker == 1;
    }

    public boolean enableDownloaderPauseLogic() {
        return downloader_pause_state == 1;
    }

    public boolean enableNewEndlessBgm() {
        return openEndlessSpringBgm == 1;
    }

    public boolean enableNewTeamBgm() {
        return openTeamgameSpringBgm == 1;
    }

    public boolean enableOppoLoginFlag() {
        return oppoLoginFlag == 1;
    }

    public boolean isOpenGameProfiler() {
        // No initializer, so an absent key leaves 0 and the profiler off.
        return openGameProfiler == 1;
    }

    public boolean openCmdStash() {
        return tcpPuStash == 1;
    }

    public boolean useNewDownloader() {
        return downloader_state == 1;
    }

    public boolean useNewFirstBloodEffect() {
        return fbSoundEffect == 1;
    }

    public boolean enableUnityEndless() {
        return unity_endless == 1;
    }

    public boolean enableSgEndless() {
        // Unlike the other accessors, any positive value enables this. For example, 2 enables it,
        // while unity_endless set to 2 would leave enableUnityEndless false.
        return unity_endless_v2 > 0;
    }

    public boolean openUnityVoiceRoom() {
        return open_unity_voice_room == 1;
    }
}
