/*
 * Models a user's personal-page profile as parsed from JSON, extending FriendInfo with per-mode
 * game stats, clan, social, title and marriage sections held in nested static classes. The section
 * objects declared at the top start out constructed with empty lists, while marryInfo,
 * userTitleList, userWearTitles and the gift collection lists start null. SocialInfo keeps the
 * local care ranking and recent-gift list in step after the logged-in user acts, reading that user
 * from LoginHelper. MarryInfo drops couple backgrounds whose expiry has passed by server time, and
 * on the viewer's own page it reports a selected background only while that background is still in
 * the list.
 */
package com.talvavia.snake.model.entity.user;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.entity.social.marry.RingInfo;
import com.talvavia.snake.model.entity.social.rank.FriendInfo;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.ServerTimeHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 获取用户的详细信息，个人主页里会用到
 */
public class UserScoreInfo extends FriendInfo {

    public UserScoreInfo.FreeStatus free_stats = new UserScoreInfo.FreeStatus();
    public UserScoreInfo.QualifyingStats qualifying_stats = new UserScoreInfo.QualifyingStats();
    public ClanInfo clanInfo = new ClanInfo();
    public ArrayList<SalutationStat> salutationList = new ArrayList<>();
    public SocialInfo socialInfo = new SocialInfo();
    public HappyCoinStats happyCoinStats = new HappyCoinStats();
    public UserScoreInfo.UserItemInfo userItemInfo = new UserItemInfo();
    public UserScoreInfo.ExciteStat exciteStat = new UserScoreInfo.ExciteStat();
    public TeamKillInfo teamKillInfo = new TeamKillInfo();
    public RaceNormalInfo raceNormalInfo = new RaceNormalInfo();
    public List<UserScoreInfo.TeamSuitInfo> teamSuitInfoList = new ArrayList<>();
    /**
     * Maps the JSON key title_list, while userTitleList and userWearTitles carry no annotation and
     * so map under their own field names.
     */
    @SerializedName("title_list")
    public ArrayList<TitleInfo> titleInfos = new ArrayList<>();

    @SerializedName("homepage_show_id")
    public int homepage_show_id; // 主页展示战绩id
    /**
     * The JSON key home_pendant_id differs from the field name, so this annotation is what links
     * them.
     */
    @SerializedName("home_pendant_id")
    public int homepage_pendant_id; // 主页挂件id
    @SerializedName("homepage_open_id")
    public int homepage_open_id; // 主页开场动画id
    public String signature; // 签名

    public int follower_count; // 粉丝数量
    public int following_count; // 关注数量
    /**
     * Read by isFollower, where only the value 1 counts as true.
     */
    public int is_follower;
    public int len;
    public long end_len;
    public long limit_len;
    public int kill;
    public int end_kill;
    public int limit_kill;

    public String end_len_rank;
    public String limit_len_rank;
    public String end_kill_rank;
    public String limit_kill_rank;

    public MarryInfo marryInfo; // 婚姻信息

    @SerializedName("mentorship")
    public int mentorship;// 师徒关系
    @SerializedName("master_point")
    public int master_point;// 师徒值
    @SerializedName("is_prentice")
    public int is_prentice;//有师傅
    @SerializedName("is_master")
    public int is_master;//有徒弟
    @SerializedName("hide_mentorship")
    public int hide_mentorship;//是否隐藏师徒关系

    public List<UserTitleList> userTitleList;// 用户所拥有的称号
    public List<UserWearTitle> userWearTitles;// 用户佩戴的称号

    @SerializedName("verified_desc")
    public String verified_desc;

    /**
     * Holds one of AVATAR_UN_UPLOAD (0), AVATAR_UPLOADED (1) or AVATAR_REWARDED (2).
     */
    public int avatar_state; // 头像状态
    public static final int AVATAR_UN_UPLOAD = 0;
    public static final int AVATAR_UPLOADED = 1;
    public static final int AVATAR_REWARDED = 2;

    /** 个人中心 携带了一些活动记录 **/
    public int game_count;
    public int login_type; // 登录方式
    /** 查看的 个人中心跳转来源，标记来源为进入游戏 来源 用于进入游戏结束后 跳转到同样的逻辑 **/
    private int jump_from = 0;

    /****************************** 宠爱 ******************************/
    /* start */
    @SerializedName("gift_collect_list")
    public List<CollectItem> giftCollectList; //礼物收藏
    @SerializedName("charm_level_got_list")
    public List<Integer> charmLevelGotList; //点亮等级记录
    /* end */


    public ArrayList<PictureInfo> pictureInfos = new ArrayList<>();
    public ArrayList<SeasonHonor> seasonHonors = new ArrayList<>();

    /**
     * Gender codes: 2 is female, 1 is male, 0 is unset; any other value makes hasGender true while
     * isMale and isFemale are both false.
     */
    @Override
    public boolean isFemale() {
        return gender == 2;
    }

    @Override
    public boolean isMale() {
        return gender == 1;
    }

    @Override
    public boolean hasGender() {
        return gender != 0;
    }

    /**
     * These overrides return fields inherited from the parent type directly.
     */
    @Override
    public String getAvatarUrl() {
        return avatar;
    }

    @Override
    public int getFrameId() {
        return box_id;
    }

    @Override
    public String getUid() {
        return uid;
    }

    public boolean isFollower() {
        return is_follower == 1;
    }

    /**
     * A user is a stranger only when both checks fail, so being either a follower or a friend
     * (friend_state 1) is enough to not be one.
     */
    public boolean isStrenger() {
        return !isFollower() && friend_state != 1;
    }

    public boolean isUnderAge() {
        return is_underage == 1;
    }

    public boolean hasMentor() {
        return is_prentice == 1;
    }

    public boolean hasDisciple() {
        return is_master == 1;
    }

    public boolean isHideMentorship() {
        return hide_mentorship == 1;
    }

    public int getJump_from() {
        return jump_from;
    }

    public void setJump_from(int jump_from) {
        this.jump_from = jump_from;
    }

    public static class QualifyingStats {
        public int max_length;
        public int kill;
        public int max_kill;
        public int pvp_count;
        public int mvp;
        @SerializedName("max_honor")
        public MaxHonor max_honor = new MaxHonor();
    }

    public static class QualifyingHonorInfo {
    }

    public static class MaxHonor {
        public int prime_rank = 0;
        /**
         * Starts at 1, not 0, so an unset honor shows one star.
         */
        public int star = 1;
    }

    public static class FreeStatus {
        public int max_length;
        public int kill;
        public int max_kill;
        public int times;
    }

    public static class UserItemInfo {
        public ArrayList<Integer> skinList = new ArrayList<>();
        public ArrayList<Integer> killStyleList = new ArrayList<>();
        public ArrayList<Integer> teamSkinList = new ArrayList<>();
    }

    public static class ExciteStat {
        public int max_score;
        public int max_kill;
        public int max_hit;
    }

    public static class CollectItem {
        @SerializedName("id")
        public int giftId;
        @SerializedName("num")
        public int num;
    }

    // 个人主页中使用到
    public static class SeasonHonor {
        public int prime_rank;
        public int star;
        public String season;
    }

    public static class ClanInfo {
        public static final int CAPTAIN = 1;
        public static final int VICE_CAPTAIN = 2;
        public static final int MEMBER = 3;
        public static final int ELITE = 5; //精英

        @SerializedName("clan_id")
        public String clan_id; // 部落id
        @SerializedName("name")
        public String name; //部落名
        @SerializedName("logo_id")
        public String logo_id; // logo id
        @SerializedName("role")
        public int role; // 担任的职务
        @SerializedName("reward_id")
        public int rewardId; // 头像框id


        /**
         * Maps role codes 1, 2, 3 and 5 to display names; code 4 or any other unlisted value
         * returns an empty string.
         */
        public String getRoleName() {
            switch (role) {
                case ClanInfo.CAPTAIN:
                    return "队长";
                case ClanInfo.VICE_CAPTAIN:
                    return "副队长";
                case ClanInfo.MEMBER:
                    return "队员";
                case ClanInfo.ELITE:
                    return "精英";
                default:
                    return "";
            }
        }
    }

    public static class SocialInfo {
        public int my_care_state; // 1-是已关心，0-是未关心
        public long charm;  // 魅力值
        public long my_care; // 关心值
        public ArrayList<CareInfo> careList = new ArrayList<>(); // 用户的关心榜列表

        public ArrayList<UserGiftInfo> giftInfos = new ArrayList<>(); // 用户的近期赠送过的礼物信息

        /**
         * Values up to 99999 are shown as they are; larger values are divided by 1000 with
         * truncation and given a k suffix, capped at 99999k. For example 123456 gives "123k", and
         * 150000000 gives 150000, which is capped to "99999k". Negative values pass through
         * unchanged.
         */
        private static String getFormatNum(long count) {
            if (count > 99999) {
                return String.valueOf(count / 1000 > 99999 ? 99999 : count / 1000) + "k";
            }
            return String.valueOf(count);
        }

        // 送完关心数更新美誉榜
        public void updateCareNum(int num) {
            // Zero is ignored. Any other num replaces my_care and the matching entry's care as a
            // new total; it is not added to the old value.
            if(num == 0) {
                return;
            }

            my_care = num;
            boolean isFound = false;

            // 查看本地美誉榜里面有没有自己。
            for (CareInfo info : careList){
                // Matches the logged-in user's uid and updates only the first matching entry.
                if (info.uid.equals(LoginHelper.getUid())){
                    info.care = num;
                    isFound = true;
                    break;
                }
            }

            // With no existing entry, the logged-in user is added using identity fields copied
            // from LoginHelper's login person.
            if(!isFound){
                // 如果排行榜里本来就没有，那么添加
                CareInfo info = new CareInfo();
                info.care = num;
                info.uid = LoginHelper.getLoginPerson().uid;
                info.nickname = LoginHelper.getLoginPerson().nickname;
                info.gender = LoginHelper.getLoginPerson().gender;
                info.avatar = LoginHelper.getLoginPerson().avatar;

                info.verified = LoginHelper.getLoginPerson().verified;
                careList.add(info);
            }
            // Sorts by care in descending order, so the highest carer comes first after every
            // update.
            Collections.sort(careList, new Comparator<CareInfo>() {
                @Override
                public int compare(CareInfo lhs, CareInfo rhs) {
                    return (int) (rhs.care - lhs.care);
                }
            });
        }

        // 记录最近赠送的礼物，插入到最前面
        public void updateRecentGiftRecord(int gift_id, int num) {
            // Each call inserts a new entry at index 0, even if the gift id is already listed, so
            // the newest gift is always first.
            UserGiftInfo info = new UserGiftInfo();
            info.gift_id = gift_id;
            info.num = num;
            giftInfos.add(0, info);

        }

        public String getCareNum() {
            return getFormatNum(my_care);
        }

        public String getCharmNum() {

            return getFormatNum(charm);
        }

        public boolean isCared() {
            return my_care_state == 1;
        }

        /**
         * Only sets the cared state; nothing in this class clears it back to 0.
         */
        public void setCared() {
            my_care_state = 1;
        }

        // 主要提供给礼物赠送历史显示使用
        public static class UserGiftInfo {
            public int gift_id;
            public int num;
        }

        public static class CareInfo extends Person {
            public long care;

            /**
             * Uses the same k-suffix formatting as the outer SocialInfo counts, so 250000 shows as
             * "250k".
             */
            public String getCareNum() {
                return getFormatNum(care);
            }

            /**
             * Applies the same gender codes as the profile: 1 is male and any non-zero value
             * counts as set.
             */
            @Override
            public boolean isMale() {
                return gender == 1;
            }

            @Override
            public boolean hasGender() {
                return gender != 0;
            }
        }
    }

    public static class SalutationStat {
        @SerializedName("honor_id")
        public String honorId;  // 象征物id
        public int value; // 剩余数量
    }

    public static class HappyCoinStats {
        public String total_games;
        public String total_kill;

        public String history_earn;
        public String max_earn;
        public String earn_rate;
        public long max_happycoin;

        @SerializedName("is_ceo")
        public int is_ceo; // 是否是CEO

        /**
         * Only an is_ceo value of 1 counts as CEO.
         */
        public boolean isCeo() {
            return is_ceo == 1;
        }
    }

    public static class UserWearTitle {
        @SerializedName("item_id")
        public String itemId;// 佩戴的称号
        @SerializedName("home_ui")
        public String homeUi;// 称号的图片地址
        @SerializedName("expire_time")
        public String expireTime;// 称号佩戴时长
    }

    public static class UserTitleList {
        @SerializedName("item_id")
        public String itemId;// 用于记录称号
        @SerializedName("get_count")
        public String counts;// 用于记录称号的数量
        @SerializedName("expire_time")
        public String expireTime;// 用于记录称号的有效时间
    }

    // 团战
    public static class TeamKillInfo {
        @SerializedName("max_score")
        public int max_score; // 全场最大杀敌数+得分
        @SerializedName("max_kill_score")
        public int max_kill_score; // 单场最大杀敌得分
        @SerializedName("max_record")
        public int max_record; // 最大连杀记录
        @SerializedName("played")
        public int played; // 参与场数
        @SerializedName("pvp")
        public int pvp; // 开始对局
        @SerializedName("mvp")
        public int mvp; // mvp次数
        @SerializedName("record")
        public String record; // 连杀记录
        @SerializedName("kpg")
        public String kpg; // 每局杀敌
        @SerializedName("ppg")
        public String ppg; // 每局得分
    }

    // 普通金钞车
    public static class RaceNormalInfo {
        @SerializedName("max_length")
        public long max_length; // 单局最大长度
        @SerializedName("max_kill")
        public int max_kill; // 单局最大杀敌
        @SerializedName("pvp_count")
        public int pvp_count; // 对决次数
        @SerializedName("mvp")
        public int mvp; // MVP次数
        @SerializedName("kill")
        public int kill; // 总杀敌
    }

    // 团战皮肤信息
    public static class TeamSuitInfo {
        @SerializedName("item_id")
        public int item_id;
        @SerializedName("expire_time")
        public long expire_time;
        @SerializedName("add_time")
        public long add_time;
    }

    /**
     * The type field takes one of TYPE_MC, TYPE_CHEER or TYPE_STAR, and level gives the grade
     * within that type.
     */
    public static class TitleInfo {
        public static final int TYPE_MC = 1;        // 主持人
        public static final int TYPE_CHEER = 2;     // 啦啦队
        public static final int TYPE_STAR = 3;      // 明星

        @SerializedName("type")
        public int type;                // 称号类型
        public int level;               // 称号等级
    }

    /**
     * 婚戒和结婚纪念日信息
     */
    public static class MarryInfo {

        @SerializedName("marry_id")
        public String marryID; // 结婚纪念id
        /**
         * hasWedding treats every non-zero state as married; only 0 means not married.
         */
        @SerializedName("wedding_state")
        public int state; // 婚礼状态，0：未结婚
        @SerializedName("ring_id")
        public int ringID; // 婚戒id
        public List<RingInfo> ring_list = new ArrayList<>(); // 婚戒列表
        @SerializedName("cp_user_info")
        public Person cp; // 伴侣信息
        @SerializedName("marry_time")
        public String marryTime; // 纪念日
        public String days; // 结婚时间
        @SerializedName("couple_bg_id_v2")
        public int coupleBgId; // 情侣背景图
        @SerializedName("couple_bg_owner_v2")
        public String coupleBgOwner;
        public String desc;
        public int love;
        @SerializedName("love_rank")
        public int loveRank;
        @SerializedName("couple_bg_list")
        public List<CoupleBg> coupleBgList; // 情侣背景图列表

        public static class CoupleBg {
            @SerializedName("item_id")
            public int itemId;
            @SerializedName("expire_time")
            public long expireTime;
            @SerializedName("owner")
            public String owner = "";

            /**
             * Joins the item id and owner, e.g. 12 and "abc" give "12_abc"; owner defaults to "",
             * so a missing owner gives "12_".
             */
            public String getUniqueId() {
                return itemId + "_" + owner;
            }
        }

        /**
         * On another user's page, the stored id is returned as is. On the logged-in user's own
         * page, it is returned only if it matches an entry that survives the expiry pruning in
         * getCoupleBgList; otherwise 0 is returned. For example, with coupleBgId 7 and item 7
         * expired, the entry is removed and the result is 0. This call can therefore shrink
         * coupleBgList as a side effect.
         */
        public int getCoupleBgId(String targetUid) {
            //非自己页面 后台会自动判断是否有背景，有就设置为了
            if (!LoginHelper.getUid().equals(targetUid)) {
                return coupleBgId;
            }
            //如果处于背景列表，返回
            for (CoupleBg couple :
                    getCoupleBgList()) {
                if (coupleBgId == couple.itemId) {
                    return coupleBgId;
                }
            }

            return 0;
        }

        /**
         * The owner is returned only when getCoupleBgId gives a positive id, so an expired or
         * missing background yields "" even when coupleBgOwner is set.
         */
        public String getCoupleBgOwner(String targetUid) {
            int id = getCoupleBgId(targetUid);
            return id > 0 ? coupleBgOwner : "";
        }

        //自己页面实时更新背景列表
        public List<CoupleBg> getCoupleBgList() {
            // A null list is replaced by an empty list stored on the field, so later calls and
            // additions work on the same instance.
            if (coupleBgList == null) {
                coupleBgList = new ArrayList<>();
                return coupleBgList;
            }

            Iterator<CoupleBg> iterator = coupleBgList.iterator();
            while (iterator.hasNext()) {
                CoupleBg couple = iterator.next();
                long expireTime = couple.expireTime;
                // An expireTime of 0 or less means the background never expires; otherwise it is
                // removed once the server-corrected time in seconds reaches it.
                if (expireTime > 0 && expireTime <= ServerTimeHelper.getCorrectTimeSeconds()) {
                    iterator.remove();
                }
            }

            return coupleBgList;
        }

        public boolean hasWedding() {
            return state != 0;
        }

        /**
         * These setters overwrite the selection locally; on the user's own page, getCoupleBgId
         * still checks the id against the pruned list.
         */
        public void setCoupleBgId(int coupleBgId) {
            this.coupleBgId = coupleBgId;
        }

        public void setCoupleBgOwner(String coupleBgOwner) {
            this.coupleBgOwner = coupleBgOwner;
        }
    }


}
