/*
 * Gson model of a gift rank list: server JSON fills the users, a lit flag and the user's own send
 * count. transformLocalData then copies the list-level lit flag onto the leading user for display.
 * Each User also acts as an avatar source, mapping its fields to the IAvatarSource getters.
 */
package com.talvavia.snake.module.gift.send.wall.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.baseEntity.IAvatarSource;

import java.util.Iterator;
import java.util.List;

public class GiftRankModel {


    @SerializedName("list")
    public List<User> userList;     //排行榜用户
    @SerializedName("light")
    public boolean light;       //是否点亮
    @SerializedName("self_send_num")
    public int sendNum;

    /**
     * 构造本地数据
     */
    public void transformLocalData() {
        // Only the first user receives the flag, because the loop breaks after one item. The other
        // users keep their default false.
        if (hasUsers()) {
            Iterator<User> iterator = userList.iterator();
            while (iterator.hasNext()) {
                User temp = iterator.next();
                temp.light = light;
                break;
            }
        }
    }

    /**
     * False for both a null and an empty list, so callers need no separate null check before
     * iterating.
     */
    public boolean hasUsers() {
        return userList != null && !userList.isEmpty();
    }

    public static class User implements IAvatarSource {

        @SerializedName("uid")
        public String uid;
        @SerializedName("num")
        public int num;
        @SerializedName("nickname")
        public String nickname;
        @SerializedName("gender")
        public int gender;
        @SerializedName("avatar")
        public String avatar;
        @SerializedName("verified")
        public int verified;
        @SerializedName("is_black")
        public int isBlack;
        @SerializedName("box_id")
        public int boxId;
        @SerializedName("charm_exp_level")
        public int charmExpLevel;
        @Expose(serialize = false, deserialize = false)
        public boolean light = false;       //是否点亮

        @Override
        public String getAvatarUrl() {
            return avatar;
        }

        @Override
        public int getVerified() {
            return verified;
        }

        @Override
        public String getUid() {
            return uid;
        }

        /**
         * The frame id comes from the box_id field.
         */
        @Override
        public int getFrameId() {
            return boxId;
        }
    }

}
