/*
 * Extends the friend record with weekly top-100 placements, best excite scores and optional
 * mentorship data.
 */
package com.talvavia.snake.model.entity.social.rank;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.user.MentorShipInfo;

public class RankFriendInfo extends FriendInfo {
    public int tw_limit;//本周最高Top100排名
    public int tw_end;//本周top排名结果
    public int pw_limit;//上周最高Top100排名
    public int pw_end;//上周top排名结果
    public int index;

    /**
     * 激情奖励领取情况
     */
    public ExciteInfo excite_info = new ExciteInfo();

    /**
     * 好友师徒关系数据
     */
    @SerializedName("mentorship")
    public MentorShipInfo mentorShipInfo;

    /**
     * Recreates the excite block if it was set to null, so callers of this getter never receive
     * null.
     */
    public ExciteInfo getExciteInfo() {
        if (excite_info == null) {
            excite_info = new ExciteInfo();
        }
        return excite_info;
    }


    /**
     * May return null, as the annotation states, so callers must check the result.
     */
    @Nullable
    public MentorShipInfo getMentorShipInfo() {
        return mentorShipInfo;
    }

    public static class ExciteInfo {
        public int history_best;
        public int week_best;
    }

}
