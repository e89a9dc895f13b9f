/*
 * Gson-mapped settings for the customer-service channel: type picks the channel kind, and the
 * group, robot and app fields describe the KEFU_TYPE_QIYU kind; toString prints every field on one
 * line.
 */
package com.talvavia.snake.module.customerservice.model;

import com.google.gson.annotations.SerializedName;

public class KefuInfo {
    /**
     * Values expected in type; an instance built without JSON keeps type 0, which matches neither
     * constant.
     */
    public static final int KEFU_TYPE_ASSISTANT = 1;
    public static final int KEFU_TYPE_QIYU = 2;

    @SerializedName("type")
    public int type;

    @SerializedName("qiyu_group_id")
    public long qiyu_group_id;

    @SerializedName("qiyu_robot_id")
    public long qiyu_robot_id;

    @SerializedName("qiyu_app_id")
    public String qiyu_app_id;

    @SerializedName("qiyu_app_name")
    public String qiyu_app_name;

    @Override
    public String toString() {
        return "type=" + type + ", qiyu_group_id=" + qiyu_group_id + ", qiyu_robot_id=" + qiyu_robot_id + ", qiyu_app_id=" + qiyu_app_id + ", qiyu_app_name=" + qiyu_app_name;
    }
}
