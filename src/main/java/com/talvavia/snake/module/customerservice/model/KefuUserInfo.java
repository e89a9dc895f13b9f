/*
 * Holds the user profile read from JSON: a list of key/value items plus VIP level, a helper link
 * and the channel settings. checkEmpty should run before nick, avatar or the nested objects are
 * read, because it replaces null fields with empty values and pulls nick and avatar out of the
 * item list. copy runs checkEmpty itself, which also fills this instance, and returns a detached
 * copy.
 */
package com.talvavia.snake.module.customerservice.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class KefuUserInfo {

    @SerializedName("user_info")
    public ArrayList<KefuUserInfoItem> infoList;

    @SerializedName("vip_level")
    public int vip_level;

    @SerializedName("helper_url")
    public String helper_url;

    @SerializedName("kefu_info")
    public KefuInfo kefuInfo;

    /**
     * Starts empty; checkEmpty overwrites it with the value of the item keyed nickname, and avatar
     * below likewise from the item keyed avatar.
     */
    public String nick = "";

    public String avatar = "";

    public String getAvatar() {
        return avatar;
    }

    public String getNick() {
        return nick;
    }

    public String infoListStr;

    public void checkEmpty() {
        if (infoList == null) {
            infoList = new ArrayList<>();
        }
        if (kefuInfo == null) {
            kefuInfo = new KefuInfo();
        }
        if (infoListStr == null) {
            infoListStr = "[]";
        }

        // Items are scanned in order, so when two share a key the later value wins; other keys are
        // ignored.
        for (KefuUserInfoItem item : infoList) {
            if (item.key.equals("nickname")) {
                this.nick = item.value;
            } else if (item.key.equals("avatar")) {
                this.avatar = item.value;
            }
        }

    }

    public KefuUserInfo copy() {
        checkEmpty();

        KefuUserInfo kefuUserInfo = new KefuUserInfo();
        // A new list holding the same item objects, so adding or removing items on the copy leaves
        // this list unchanged.
        kefuUserInfo.infoList = new ArrayList<>(this.infoList);

        // A fresh KefuInfo filled field by field, so editing the copy's channel settings does not
        // reach this instance.
        kefuUserInfo.kefuInfo = new KefuInfo();
        kefuUserInfo.kefuInfo.qiyu_group_id = this.kefuInfo.qiyu_group_id;
        kefuUserInfo.kefuInfo.qiyu_app_id = this.kefuInfo.qiyu_app_id;
        kefuUserInfo.kefuInfo.qiyu_app_name = this.kefuInfo.qiyu_app_name;
        kefuUserInfo.kefuInfo.qiyu_robot_id = this.kefuInfo.qiyu_robot_id;
        kefuUserInfo.kefuInfo.type = this.kefuInfo.type;

        kefuUserInfo.vip_level = this.vip_level;
        kefuUserInfo.helper_url = this.helper_url;
        kefuUserInfo.nick = this.nick;
        kefuUserInfo.avatar = this.avatar;

        kefuUserInfo.infoListStr = this.infoListStr;
        return kefuUserInfo;
    }

    @Override
    public String toString() {
        return "infoListStr=" + infoListStr + ", vip_level=" + vip_level + ", kefuInfo=[" + kefuInfo + "]";
    }
}
