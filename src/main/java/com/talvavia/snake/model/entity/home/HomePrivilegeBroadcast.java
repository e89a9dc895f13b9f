/*
 * Broadcast entry filled by Gson with a user id, nickname, two level ints and a content string. It
 * implements Serializable so Java serialization can carry it.
 */
package com.talvavia.snake.model.entity.home;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HomePrivilegeBroadcast implements Serializable {
    @SerializedName("uid")
    public String uid;

    @SerializedName("nickname")
    public String nickname;

    @SerializedName("show_lv")
    public int showLv;

    @SerializedName("charm_exp_level")
    public int charmExpLevel;

    @SerializedName("content")
    public String content;
}
