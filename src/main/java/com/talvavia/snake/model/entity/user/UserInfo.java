/*
 * Gson-mapped account identity and registration details. Most string fields start as empty
 * strings, nickname as snake, so an absent key leaves these defaults instead of null;
 * register_market has no initializer and stays null.
 */
package com.talvavia.snake.model.entity.user;

import com.google.gson.annotations.SerializedName;

public class UserInfo {

    @SerializedName("uid")
    public String uid = "";

    @SerializedName("nickname")
    public String nickname = "snake";

    @SerializedName("avatar")
    public String avatar = "";

    @SerializedName("big_avatar")
    public String bigAvatar = "";

    /**
     * register_time and nickname_update_time are longs that read 0 when absent.
     */
    @SerializedName("register_time")
    public long register_time;

    //    2: FAMALE(女性) 1: MALE(男性) 3: SECRET(保密)
    @SerializedName("gender")
    public int gender;

    @SerializedName("register_device_id")
    public String register_device_id = "";

    @SerializedName("age")
    public int age;

    @SerializedName("other_login_type")
    public int other_login_type; //0:未绑定 1:qq 2:微信 ...

    @SerializedName("qq_uid")
    public String qq_uid = "";

    @SerializedName("wechat_uid")
    public String wechat_uid = "";

    @SerializedName("coin") //财富值
    public int coin;

    @SerializedName("nickname_update_time")
    public long nickname_update_time;

    @SerializedName("register_platform")
    public int register_platform;

    @SerializedName("push_channel")
    public int push_channel;

    @SerializedName("push_id")
    public String push_id = "";

    @SerializedName("register_market")
    public String register_market;

    /**
     * Kept apart from qq_uid and wechat_uid; other_login_type is the separate int code, 0 when
     * unbound.
     */
    @SerializedName("other_openid")
    public String other_openid = "";
}
