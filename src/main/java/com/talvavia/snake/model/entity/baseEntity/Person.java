/*
 * Holds a player's profile as Gson maps it from JSON, plus client-side fields for friend and
 * online state, and exposes it through IAvatarSource and Nullable. The avatar getters choose
 * between the big and small image URLs. The boolean helpers turn numeric codes into answers, such
 * as gender 1 or 2 and is_underage 1. Region and grade info start as new objects rather than null.
 */
package com.talvavia.snake.model.entity.baseEntity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.system.Area;
import com.talvavia.snake.model.entity.user.GradeInfo;
import com.talvavia.snake.model.entity.user.OnlineState;

import java.io.Serializable;

public class Person implements IAvatarSource, Nullable, Serializable {


    public static final int FRIEND_STATUS_TOGETHER = 0; //互相关注
    public static final int FRIEND_STATUS_SINGLE = 1; // 单向关注

    @SerializedName("player_id")
    public long player_id;

    @SerializedName("uid")
    public String uid;

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("big_avatar")
    public String bigAvatar;

    public String getBigAvatar() {
        // Falls back to avatar when bigAvatar is null or empty.
        if (!TextUtils.isEmpty(bigAvatar)) {
            return bigAvatar;
        }
        return avatar;
    }

    public String getSmallAvatar() {
        // avatar must not be null here, since contains is called on it; a URL holding -300x300 has
        // each occurrence swapped for -150x150, and other URLs come back unchanged.
        if (avatar.contains("-300x300")) {
            return avatar.replace("-300x300", "-150x150");
        } else {
            return avatar;
        }
    }

    @SerializedName("nickname")
    public String nickname;

    @SerializedName("age")
    public int age; // 年龄

    @SerializedName("gender")
    public int gender;


    @SerializedName("area")
    public Area region = new Area();


    @SerializedName("verified")
    public int verified;

    @SerializedName("charm")
    public long charm;

    @SerializedName("charm_exp")
    public long charm_exp;

    @SerializedName("charm_exp_level")
    public int charm_exp_level;

    @SerializedName("grade_info")
    public GradeInfo grade_info = new GradeInfo();

    public OnlineState onlineState;

    @SerializedName("time")
    public long time;

    @SerializedName("social_bg_id")
    public int social_bg_id;

    @SerializedName("box_id")
    public int box_id;

    @SerializedName("charge_exp")
    public int chargeExp;

    /**
     * Starts at -1, which matches neither FRIEND_STATUS_TOGETHER nor FRIEND_STATUS_SINGLE, so
     * isTwoWayConcern stays false until this is set to 0.
     */
    public int friend_state = -1; //0双向关注，1单向关注

    /**
     * -1 means not yet known; only 1 makes isUnderage true.
     */
    @SerializedName("is_underage")
    public int is_underage = -1;  // 是否是未成年账号  0：否    1：是

    /**
     * isOnline treats any value other than 1 as online, 0 included.
     */
    public int online_friend_state = 1; //1离线，2在线的查询

    @SerializedName("show")
    public int show;

    @SerializedName("super_show_skin_id")
    public int super_show_skin_id; // 超级秀id

    @SerializedName("today_liked_super_show")
    public boolean today_liked_super_show; // 当日是否点赞过超级秀

    public boolean isTempUser = false; //是否为临时用户

    /**
     * Read and written through isNull and setNull.
     */
    private boolean isNull;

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

    @Override
    public int getVerified() {
        return verified;
    }

    public boolean hasGender() {
        // Gender 0 means unset; 1 is male and 2 female, per the checks below.
        return gender != 0;
    }

    public boolean isFemale() {
        return gender == 2;
    }

    public boolean isMale() {
        return gender == 1;
    }

    @Override
    public boolean isNull() {
        return isNull;
    }


    public boolean isOnline() {
        return online_friend_state != 1;
    }

    @Override
    public void setNull(boolean isNull) {
        this.isNull = isNull;
    }

    public boolean isTwoWayConcern() {
        return friend_state == 0;
    }

    public boolean isUnderage() {
        return is_underage == 1;
    }
}
