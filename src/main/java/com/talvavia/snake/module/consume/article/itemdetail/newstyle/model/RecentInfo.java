/*
 * Gson model for a recent-user list response, plus an enabled flag that PreviewViewModel
 * overwrites itself. newIns builds an instance with no list, which serves both the disabled case
 * and the error case. Each UserInfo exposes its avatar, frame, uid and verified fields through
 * IAvatarSource.
 */
package com.talvavia.snake.module.consume.article.itemdetail.newstyle.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.baseEntity.IAvatarSource;

import java.util.List;

public class RecentInfo {

    @SerializedName("list")
    public List<RecentInfo.UserInfo> recentInfos;

    public boolean enabled;

    public static RecentInfo newIns(boolean b) {
        RecentInfo recentInfo = new RecentInfo();
        recentInfo.enabled = b;
        return recentInfo;
    }

    @Keep
    public static class UserInfo implements IAvatarSource {

        public String uid;

        public String avatar;

        public String nickname;

        public int gender;

        @SerializedName("verified")
        public int verified;

        /**
         * Mapped from box_id and returned as the frame id by getFrameId.
         */
        @SerializedName("box_id")
        public int headFrame;

        // 魅力等级
        @SerializedName("charm_exp_level")
        public int charmLevel;

        // 获得时间
        @SerializedName("obtain_time")
        public long ts;


        @Override
        public String getAvatarUrl() {
            return this.avatar;
        }

        @Override
        public int getFrameId() {
            return this.headFrame;
        }

        @Override
        public String getUid() {
            return this.uid;
        }

        @Override
        public int getVerified() {
            return this.verified;
        }
    }
}
