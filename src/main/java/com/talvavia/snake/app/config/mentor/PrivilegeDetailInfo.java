/*
 * One privilege entry of a mentor level, an image URL and a description text, bound by Gson from
 * img_url and desc.
 */
package com.talvavia.snake.app.config.mentor;

import com.google.gson.annotations.SerializedName;

/**
 * -师带徒配置信息-大师特权详细信息
 */
public class PrivilegeDetailInfo {
    @SerializedName("img_url")
    public String img_url;//图片
    @SerializedName("desc")
    public String desc;//描述
}
