/*
 * Carries an offline game's result as parsed by Gson: score and rank, reward and drop lists,
 * activity blocks and ad settings, plus nested types for area progress, a web banner and a
 * recommendation. Some nested objects start non-null, so callers can read them without checks;
 * others stay null when the JSON lacks them. The turntable is private and is reached through
 * getTurntable, which creates an empty one on first use.
 */
package com.talvavia.snake.model.entity.game;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.activity.hatchagg.HatchEgg;
import com.talvavia.snake.model.entity.reward.StarryRewardEntity;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息实体：离线模式，cp ,短派任务失败  等
 */

public class OffGameScoreInfo {

    @SerializedName("rank")
    public String rank; // 匹配，无尽 排名信息

    @SerializedName("display_score")
    public int displayScore; // 匹配，无尽模式分数

    @SerializedName("total_len")
    public int total_len; // 无尽模式 时候的 累计长度 10....20....30

    /**
     * Private, so that reads go through getTurntable; Gson still fills it directly from the
     * turntable key.
     */
    @SerializedName("turntable")
    private TurnTable turntable;//翻转版转盘，特殊处理 自定义了 set,get方法


    @SerializedName("difficulty_score")
    public float difficulty_score;//无尽第三版累计分数 2位小数

    @SerializedName("pass_check")
    public PassExpInfo passExpInfo = new PassExpInfo();

    @SerializedName("recommend_info")
    public RecommendInfo recommendInfo = new RecommendInfo();

    @SerializedName("piece_list")
    public ArrayList<RewardInfo> pieceList = new ArrayList<>();//  配件掉落列表

    @SerializedName("cup")
    public int cup;//获得蛇骨币

    @SerializedName("qualifying_unlock")
    public int qualifyingUnlock;  //是否解锁天梯：解锁：1 ，没解锁：2


    /**
     * Uses the codes 0 to 3 described here, and it is 0 when the key is absent.
     */
    @SerializedName("ad_flag")
    public int adFlag;//看广告结果0.隐藏，1.未观看，2.已观看3.观看失败

    @SerializedName("snake_coin")
    public int colorfulBean;//本场获得 彩虹豆，微操 加成后

    @SerializedName("endless_game_reward")
    public EndlessRewardInfo endlessRewardInfo; //无尽模式宝箱信息

    @SerializedName("endless_reward_list")
    public List<RewardInfo> endlessRewardList; //转化道具+宝箱内容

    @Deprecated
    @SerializedName("act_reward")
    public ActRewardInfo actRewardInfo;//道具相关的

    @SerializedName("web_banner")
    public WebBanner webBanner;//web活动banner

    @SerializedName("floating_v2")
    public FloatingInfo floatingInfo;//浮游生物

    @SerializedName("hatch_egg")
    public HatchEgg hatchEgg;//彩蛋活动孵化结果

    /**
     * Creates an empty TurnTable when none was parsed or set, and keeps it. Repeated calls
     * therefore return the same instance and never return null.
     */
    public TurnTable getTurntable() {
        if (turntable == null) {
            turntable = new TurnTable();
        }
        return turntable;
    }

    @SerializedName("snake_area_resp")
    public SnakeAreaResponse snakeAreaResponse;

    /**
     * Accepts null; the next getTurntable call then creates a new empty one.
     */
    public void setTurntable(TurnTable turntable) {
        this.turntable = turntable;
    }

    @SerializedName("week_snake_coin")
    public int weeklyEarnedColorfulBean;

    @SerializedName("compose_coin")
    public String composeCoin;

    @Deprecated
    @SerializedName("extra_reward")
    public List<StarryRewardEntity> starryRewardEntities;

    @SerializedName("new_meetup_v3_list")
    public List<NewMeetupInfoItem> newMeetupInfoList;

    @SerializedName("icon_url")
    public String icon_url;//分优游戏结束 分享活动图

    @SerializedName("new_end_popup_order1")
    public String[] new_end_popup_order1;

    @SerializedName("channel_ad_config")
    public ChannelAdConfig channelAdConfig;//渠道广告配置


    /**
     * No SerializedName annotations here, so Gson matches JSON keys to these field names exactly
     * as written.
     */
    public static class SnakeAreaResponse {
        public String province_name;
        public String btn_link;
        public int national_ranking;
        public int today_success_cnt;
        public long progress;
        public long target;
    }


    public static class WebBanner {
        @SerializedName("id")
        public int id;

        @SerializedName("url")
        public String url;

    }


    /**
     * Fields are mapped by name. length and skin_id keep 200 and 113 when their keys are absent.
     * Each helper tests a single type value: 4 for isShowFirstCharge and 3 for isShowBufAd.
     */
    public static class RecommendInfo {
        public int type; //推荐分类
        public int length = 200;
        public int skin_id = 113; // 皮肤id

        public boolean isShowFirstCharge() {
            return type == 4;
        }

        public boolean isShowBufAd() {
            return type == 3;
        }
    }
}
