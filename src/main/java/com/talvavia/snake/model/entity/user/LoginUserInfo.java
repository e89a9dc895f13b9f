/*
 * Gson-mapped snapshot of the logged-in account: identity in the nested UserInfo, plus currencies,
 * rank, profile state, feature flags and daily ad allowances at the top level. Nested objects and
 * lists start as fresh instances, so most absent keys never leave a null, and login_type defaults
 * to 1, account mode, when its key is missing. covertPerson then merges the nested identity with
 * top-level profile fields into a Person.
 */
package com.talvavia.snake.model.entity.user;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.article.avatar.HeadFrameInfo;
import com.talvavia.snake.model.entity.article.mine.MyPropInfo;
import com.talvavia.snake.model.entity.article.mine.MyRingInfo;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.entity.game.GameSettingInfo;
import com.talvavia.snake.model.entity.littlegame.LittleUserState;
import com.talvavia.snake.model.entity.social.SelfClanInfo;
import com.talvavia.snake.model.entity.system.Area;

import java.util.ArrayList;
import java.util.List;

public class LoginUserInfo {

    /**
     * Starts as a new UserInfo so a payload without user_info still gives covertPerson an object
     * to read, with UserInfo's own defaults such as an empty uid and nickname snake.
     */
    @SerializedName("user_info")
    public UserInfo userInfo = new UserInfo();

    //0:游客模式 1:账号模式
    @SerializedName("login_type")
    public int login_type = 1;

    /** 星牌相关信息  {@link GradeInfo} */
    @SerializedName("grade_info")
    public GradeInfo gradeInfo = new GradeInfo();

    /**
     * The Area and GradeInfo instances are handed to covertPerson's Person by reference, not
     * copied.
     */
    @SerializedName("area")
    public Area region = new Area();

    @SerializedName("clan_info")
    public SelfClanInfo clanInfo = new SelfClanInfo();

    /**
     * sid has no initializer and stays null if the key is absent.
     */
    @SerializedName("sid")
    public String sid;

    /**
     * The counters from here to free_gender are plain ints that read 0 when their keys are absent.
     */
    @SerializedName("nickname_remain")
    public int nickname_remain;

    @SerializedName("avatar_remain")
    public int avatar_remain;

    @SerializedName("signature_remain")
    public int signature_remain;

    @SerializedName("rename_flag")
    public int rename_flag;

    @SerializedName("free_gender")
    public int free_gender;

    @SerializedName("diamond")
    public int diamond;

    @SerializedName("crystal")
    public int crystal;

    @SerializedName("box_id")
    public int box_id; //头像框id

    @SerializedName("show")
    public int show; //透视

    /**
     * Each list below starts empty rather than null, so loops over it need no null check when the
     * key is missing.
     */
    @SerializedName("user_prop")
    public ArrayList<MyPropInfo> propInfos = new ArrayList<>();

    @SerializedName("ring_list")
    public ArrayList<MyRingInfo> ringInfos = new ArrayList<>();

    @SerializedName("game_setting")
    public GameSettingInfo gameSettingInfo = new GameSettingInfo();

    @SerializedName("user_box")
    public ArrayList<HeadFrameInfo> headFrameInfos = new ArrayList<>(); // 用户拥有的头像框

    /**
     * excite_info and escape_info also start as fresh objects; ExciteInfo itself keeps an empty
     * prop list by default.
     */
    @SerializedName("excite_info")
    public ExciteInfo exciteInfo = new ExciteInfo();

    @SerializedName("escape_info")
    public EscapeInfo escapeInfo = new EscapeInfo();

    @SerializedName("comment_state")
    public int comment_state;

    @SerializedName("snake_coin")
    public int snake_coin;  //蛇币

    @SerializedName("bet_coin")
    public int bet_coin;

    //活动红点 1：未领取 2：已经领取
    @SerializedName("wechat_reward_state")
    public int wechat_reward_state;

    //能力值（战力）
    @SerializedName("qualifying_level")
    public int qualifying_level;

    @SerializedName("origin_nickname")
    public String origin_nickname;

    /**
     * The initializer 0 equals Java's default, so an absent key and an explicit 0 read the same.
     */
    @SerializedName("certify_by_third")
    public int certify_by_third = 0; // 是否通过第三方实名认证 0：否 1：是

    @SerializedName("is_certified")
    public int is_certified; // 是否已实名认证 0：否 1：是

    @SerializedName("phone_bind_state")
    public int phone_bind_state; // 是否绑定手机 0：否 1：是

    @SerializedName("remove_ad_flag")
    public int remove_ad_flag; // 1：免插屏广告

    //封禁状态
    @SerializedName("addicted_flag")
    public int addicted_flag;

    /**
     * has_show is a boolean, unlike the int flag show above, and covertPerson does not copy it.
     */
    @SerializedName("has_show")
    public boolean has_show;

    @SerializedName("order_protector")
    public int order_protector;

    @SerializedName("super_show_skin_id")
    public int super_show_skin_id;

    @SerializedName("pure_flag")
    public int pure_flag;

    @SerializedName("card_guide_flag")
    public int card_guide_flag;

    //用户签约所属语音组队间 0:无间 1：有间
    @SerializedName("voice_room_flag")
    public int voice_room_flag;

    @SerializedName("guide_progress")
    public int guide_progress;

    @SerializedName("verified")
    public int verified;

    @SerializedName("anchor")
    public int anchor;

    /*金币广告-每日可观看广告剩余次数跟每次观看所得金币 钻石广告-每日可观看广告剩余次数跟每次观看所得钻石
    竞速赛结束宝箱-每日可观看广告剩余次数 夺宝结束宝箱-每日可观看广告剩余次数
    无间结束优惠券宝箱-每日可观看广告剩余次数 复活卡-每日可观看广告剩余次数
    单条消息宝箱-每日可观看广告次数 单条消息宝箱倒计时 黑导币广告-每日可观看次数*/
    @SerializedName("remain_ad_snake_coin")
    public int remain_ad_snake_coin;

    /**
     * Each remain_ad_* counter is an int that reads 0 when its key is absent.
     */
    @SerializedName("remain_ad_happycoin")
    public int remain_ad_happycoin;

    @SerializedName("remain_ad_diamond")
    public int remain_ad_diamond;

    @SerializedName("remain_ad_chest")
    public int remain_ad_chest;

    @SerializedName("remain_ad_hat")
    public int remain_ad_hat;

    @SerializedName("remain_ad_coupon")
    public int remain_ad_coupon;

    @SerializedName("remain_ad_relive")
    public int remain_ad_relive;

    @SerializedName("remain_ad_single_chest")
    public int remain_ad_single_chest;

    @SerializedName("remain_ad_chest_time")
    public int remain_ad_chest_time;

    @SerializedName("remain_happycoin_low_income")
    public int remain_happycoin_low_income;

    /**
     * charm, charm_exp_level and charm_exp are the three charm values covertPerson copies; charm
     * and charm_exp are longs.
     */
    @SerializedName("charm")
    public long charm;

    @SerializedName("is_register")
    public boolean is_register;

    /**
     * 魅力等级
     */
    @SerializedName("charm_exp_level")
    public int charm_exp_level;

    @SerializedName("charm_exp")
    public long charm_exp;

    /**比赛币**/
    @SerializedName("happycoin")
    public long happycoin;

    /** 0-win 1-dead **/
    @SerializedName("happy_stat")
    public int happy_stat;

    /** 活动时间字段 */
    @SerializedName("active_time")
    public long active_time;

    /**注销**/
    @SerializedName("cancellation_state")
    public int cancellation_state;

    /**
     * cancellation_remain_days pairs with cancellation_state; both read 0 when absent.
     */
    @SerializedName("cancellation_remain_days")
    public int cancellation_remain_days;

    /**回归活动**/
    @SerializedName("back_info")
    public BackInfo backInfo;

    @SerializedName("idfa_reward")
    public int idfa_reward;

    @SerializedName("reg_survey_state")
    public int reg_survey_state;

    @SerializedName("honor_crystal")
    public int honor_crystal;
    @SerializedName("ID_age")
    public int ID_age;  //是否是未成年

    /**
     * used_face and littleUserStates start as empty lists; used_face holds boxed Integer values.
     */
    @SerializedName("used_face")
    public List<Integer> used_face = new ArrayList<>();

    @SerializedName("little_game_flag")
    public List<LittleUserState> littleUserStates = new ArrayList<>();

    @SerializedName("charge_flag")
    public int charge_flag; //冲分标记

    /**
     * difficulty_score is a float, the only fractional field in this class.
     */
    @SerializedName("difficulty_score")
    public float difficulty_score;//当前难度分数

    /**0：默认  1：已领取*/
    @SerializedName("season_reward_state")
    public int season_reward_state;

    /**
     * Unlike the other nested objects, the backInfo field has no initializer, so it is null
     * whenever back_info is absent and must be checked before use.
     */
    public static class BackInfo {
        @SerializedName("back_open")
        public boolean backOpen;  //是否开启回归功能

        @SerializedName("back_end_time")
        public long backEndTime;  //回归活动结束时间截

        @SerializedName("is_backer")
        public boolean isBacker;  //是否是回归玩家

        @SerializedName("interval_days")
        public int intervalDays;

        @SerializedName("back_turn")
        public int backTurn;

        @SerializedName("remain_protect_count")
        public int remainProtectCount;
    }

    /**
     * Builds a new Person from this snapshot: uid, nickname, avatar, bigAvatar, gender and age
     * come from userInfo, the rest from top-level fields. userInfo must be non-null; Person fields
     * not assigned here keep whatever its constructor sets.
     */
    public Person covertPerson() {
        Person person = new Person();
        person.uid = userInfo.uid;
        person.nickname = userInfo.nickname;
        person.avatar = userInfo.avatar;
        person.box_id = box_id;
        person.gender = userInfo.gender;
        person.age = userInfo.age;
        person.charm = charm;
        person.show = show;
        // Assigns the same GradeInfo and Area objects, so a change made through the Person also
        // shows on this snapshot.
        person.grade_info = gradeInfo;
        person.region = region;
        person.bigAvatar = userInfo.bigAvatar;
        person.charm_exp_level = charm_exp_level;
        person.charm_exp = charm_exp;
        person.super_show_skin_id = super_show_skin_id;
        person.verified = verified;
        return person;
    }

}
