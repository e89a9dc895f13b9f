/*
 * Gathers the data for a multiplayer settlement page: the player's team result, club cups, the top
 * teams, every player's scores and the reward lists. getClanInfo reads the ranked team list by
 * index with null and size checks. getClanRank compares the logged-in user's clan id against
 * entries 1 and 2 to name the team's place.
 */
package com.talvavia.snake.model.entity.game;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.model.entity.reward.StarryRewardEntity;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.login.LoginHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息实体 ：多人在线界面结算页数据
 */

public class OlGameResultInfo {

    public OlTeamRankInfo teamRankInfo = new OlTeamRankInfo(); // 双人对战中 当前玩家结算信息
    public OlCupClanInfo cupClanInfo = new OlCupClanInfo(); // 俱乐部 所有人员 奖杯数量
    public ArrayList<OlCupReward> cupRewards = new ArrayList<>();// 本队伍  所有人员 奖杯奖励


    public List<OlCupClanInfo> clanRankArray = new ArrayList<>();//排名 前三队伍

    /**
     * One inner list per team; the players are not sorted.
     */
    public ArrayList<ArrayList<OlGamerScore>> gamerScoreArray = new ArrayList<>(); // 所有队  所有人员  非排序

    @SerializedName("extra_reward")
    public List<StarryRewardEntity> starryRewardEntities;

    // battle guard
    public ArrayList<String> guardUserList = new ArrayList<>();
    public int care;
    public String cp = "";//cp id
    public String tips;//冥王星结算时随机提示语

    public int no_star_page = 0;//是否展示双人结算时的星星领取页

    @SerializedName("act_reward")
    public ActRewardInfo actRewardInfo;//道具相关的

    public ArrayList<RewardInfo> rewardInfos = new ArrayList<>();//配件掉落列表

    @SerializedName("ignore_lose")
    public int ignore_lose;// 1 未开启，展示提示，2 开启 不提示

    /**
     * True only for 1; a 2 or an unset 0 gives false.
     */
    public boolean isShowLoseTips() {
        return ignore_lose == 1;
    }

    public List<String> top_list = new ArrayList<>(); // 分数top 缓存，实时显示用

    /**
     * The default 0 gives true, and any other value gives false.
     */
    public boolean needShowStarPage() {
        return no_star_page == 0;
    }

    /**
     * 获取队伍排名
     */
    public String getClanRank() {
        // Returns "二" when the user's clan matches index 1 and "三" when it matches index 2. Every
        // other case returns "一", including an empty list or a clan that is not in the list.
        if (getClanInfo(1) != null && StringUtil.equal(LoginHelper.getClanId(), getClanInfo(1).clan_id)) {
            return "二";
        } else if (getClanInfo(2) != null && StringUtil.equal(LoginHelper.getClanId(), getClanInfo(2).clan_id)) {
            return "三";
        } else {
            return "一";
        }
    }

    /**
     * @param index 0， 1， 2，
     * @return OlCupClanInfo
     */
    public OlCupClanInfo getClanInfo(int index) {
        // Returns null when the list is null or the index is at or past its size. For example,
        // with two teams, index 2 gives null.
        if (clanRankArray != null && clanRankArray.size() > index) {
            return clanRankArray.get(index);
        }
        return null;
    }

    /**
     * @return 有多少个 队伍 。0， 1， 2，
     */
    public int getClanSize() {
        // A null list counts as zero teams rather than throwing.
        if (clanRankArray == null) {
            return 0;
        } else {
            return clanRankArray.size();
        }
    }


}
