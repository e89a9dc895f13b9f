/*
 * Holds one hit-plan activity's settings as Gson-mapped fields and nested types: time windows,
 * entry images, power and revive values, medal rules, daily rewards, store items and rank rewards.
 * The class has no parser of its own, so unset reference fields stay null and numeric ones 0.
 * getHitPerson picks a theme entry from userList. The two time checks compare the server-corrected
 * time in seconds with one shared start and two different end times.
 */
package com.talvavia.snake.app.config.activity;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.net.ServerTimeHelper;

import java.util.List;

public class HitActConfig {

    @SerializedName("id")
    public String id;

    @SerializedName("start_time")
    public long startTime;

    @SerializedName("end_time")
    public long endTime;

    /**
     * showEndTime bounds inActiveShowTime, while endTime bounds inActiveTime; both checks share
     * startTime.
     */
    @SerializedName("show_end_time")
    public long showEndTime;

    /**
     * 入口
     */
    @SerializedName("support_version")
    public String supportVersion;

    @SerializedName("button_img_url")
    public String buttonImgUrl;

    @SerializedName("title_url")
    public String titleUrl;

    @SerializedName("icon_url")
    public String iconUrl;

    /**
     * 玩法相关
     */
    @SerializedName("relive_config")
    public List<Integer> reliveConfig;

    @SerializedName("power_limit")
    public int powerLimit;

    @SerializedName("ad_power")
    public int adPower;

    @SerializedName("diamond_power")
    public int diamondPower;

    @SerializedName("recover_interval")
    public int recoverInterval;

    @SerializedName("recover_power")
    public int recoverPower;

    /**
     * 走入游戏后的设置
     */
    @SerializedName("game_urls")
    public List<String> gameUrls;

    @SerializedName("anim_type")
    public int animType;

    @SerializedName("anim_url")
    public String animUrl;

    @SerializedName("button_desc")
    public String buttonDesc;

    @SerializedName("medal_item_id")
    public int medalItemId;

    @SerializedName("cost_diamond")
    public int costDiamond;

    @SerializedName("power_item_id")
    public int powerItemId;

    @SerializedName("init_power")
    public int initPower;

    @SerializedName("start_game_power")
    public int startGamePower;


    @SerializedName("daily_act_id")
    public int dailyActId;

    @SerializedName("achieve_act_id")
    public int achieveActId;

    @SerializedName("daily_medal")
    public int dailyMedal;

    @SerializedName("desc_urls")
    public List<String> descUrlList;

    @SerializedName("medal_pack_info")
    public MedalPackInfo medalPackInfo;

    @SerializedName("game_medal")
    public GameMedal gameMedal;

    @SerializedName("user_list")
    public List<HitPlanPerson> userList;

    @SerializedName("game_inner_prop")
    public List<HitProp> gameInnerProp;

    // 关于勋章的每日任务奖励
    @SerializedName("daily_group")
    public DailyGroup dailyGroup;

    @SerializedName("daily_ad_limit")
    public int dailyAdLimit;

    @SerializedName("material_rank_intro_urls")
    public List<String> materialRankIntroUrlList;

    @SerializedName("material_rank_intro_content")
    public String materialRankIntroContent;

    /**
     * 商店配置
     */
    @SerializedName("store_config")
    public List<HitStoreConfig> storeConfig;

    @SerializedName("medal_buy_conf")
    public MedalBuyConfig medalBuyConfig;

    @SerializedName("material_rank_reward_config")
    public List<MaterialRankRewardConfig> materialRankRewardConfig;


    /******************************************************************************************
     * 获取当前 themeId 信息
     *******************************************************************************************/

    /**
     * 获取选中的 themeId，可能为空
     */
    @Nullable
    public HitPlanPerson getHitPerson(int themeId) {
        if (userList == null || userList.isEmpty()) {
            return null;
        }

        HitPlanPerson selPerson = null;

        for (HitPlanPerson person : userList) {
            if (person.id == themeId) {
                selPerson = person;
                break;
            }
        }

        return selPerson;
    }


    /**
     * Both ends are inclusive. With startTime 100, endTime 200 and showEndTime 300, a time of 250
     * passes here but fails inActiveTime, so this check can stay true after inActiveTime turns
     * false.
     */
    public boolean inActiveShowTime() {
        long correctTimeSeconds = ServerTimeHelper.getCorrectTime() / 1000L;

        return startTime <= correctTimeSeconds && showEndTime >= correctTimeSeconds;
    }


    /**
     * Same inclusive test using endTime; the zero defaults make it false for any positive time.
     */
    public boolean inActiveTime() {
        long correctTimeSeconds = ServerTimeHelper.getCorrectTime() / 1000L;

        return startTime <= correctTimeSeconds && endTime >= correctTimeSeconds;
    }

    /*****************************************************************************************
     * 几个配置的内部类
     ******************************************************************************************/
    public static class GameMedal {
        @SerializedName("time_list")
        public List<TimeItem> timeList;

        @SerializedName("boss_list")
        public List<BossItem> bossList;

        @SerializedName("length_list")
        public List<LengthItem> lengthList;
    }

    public static class TimeItem {
        @SerializedName("start")
        public int start;
        @SerializedName("rate")
        public double rate;
    }

    public static class BossItem {
        @SerializedName("start")
        public int start;
        @SerializedName("rate")
        public double rate;
    }

    public static class LengthItem {
        @SerializedName("start")
        public int start;
        @SerializedName("rate")
        public double rate;
    }

    /**
     * Three integers read from medal_pack_info; missing keys leave them at 0.
     */
    public static class MedalPackInfo {
        @SerializedName("special_buy_exp")
        public int specialBuyExp;

        @SerializedName("special_buy_limit_cnt")
        public int specialBuyLimitCnt;

        @SerializedName("special_buy_price")
        public int specialBuyPrice;
    }

    /**
     * Splits the daily medal rewards into a max-length table and a rank table, each a list of
     * start/end ranges with a medal value, plus a list of intro URLs.
     */
    public static class DailyGroup {
        @SerializedName("max_length_reward")
        public List<MaxLengthReward> maxLengthReward;

        @SerializedName("rank_reward")
        public List<RankReward> rankReward;

        @SerializedName("daily_group_game_intro_urls")
        public List<String> dailyGroupGameIntroUrls;
    }

    /**
     * Pairs a start/end range with a medal value. The bounds are not checked here, so any overlaps
     * or gaps come straight from the payload.
     */
    public static class MaxLengthReward {
        @SerializedName("start")
        public int start;

        @SerializedName("end")
        public int end;

        @SerializedName("medal")
        public int medal;
    }

    public static class RankReward {
        @SerializedName("start")
        public int start;

        @SerializedName("end")
        public int end;

        @SerializedName("medal")
        public int medal;
    }

    public static class HitProp {
        @SerializedName("id")
        public int id;

        @SerializedName("desc")
        public String desc;

        @SerializedName("cost_diamond")
        public int costDiamond;

        @SerializedName("middle_item_id")
        public int middle_item_id;
    }

    /**
     * Pairs a rank_start/rank_end range with a list of RewardInfo; nothing in this class orders or
     * validates the ranges.
     */
    public static class MaterialRankRewardConfig {
        @SerializedName("rank_start")
        public int rankStart;

        @SerializedName("rank_end")
        public int rankEnd;

        @SerializedName("reward")
        public List<RewardInfo> rewardInfoList;
    }

    /**
     * An entry of userList; its id is the value getHitPerson matches against themeId.
     */
    public static class HitPlanPerson {

        @SerializedName("id")
        public int id;

        @SerializedName("reward")
        public List<RewardInfo> rewardInfoList;

        @SerializedName("nickname")
        public String nickname;

        @SerializedName("avatar")
        public String avatar;

        @SerializedName("face_id")
        public int faceId;

        @SerializedName("intro")
        public String intro;
    }

    /**
     * One store entry, stored exactly as given; isRare is read as an integer rather than a
     * boolean.
     */
    public static class HitStoreConfig {

        @SerializedName("imgurl")
        public String imgUrl;

        @SerializedName("price")
        public int price;

        @SerializedName("reward")
        public RewardInfo rewardInfo;

        @SerializedName("limit")
        public int limit;

        @SerializedName("id")
        public int id;

        @SerializedName("is_rare")
        public int isRare;
    }

    /**
     * Values are stored as given; this class derives no price from them.
     */
    public static class MedalBuyConfig {
        @SerializedName("buy_lv_price")
        public int buyLvPrice;

        @SerializedName("buy_lv_delta_price")
        public int buyLvDeltaPrice;

        @SerializedName("lv_change_count")
        public int lvChangeCount;
    }

}
