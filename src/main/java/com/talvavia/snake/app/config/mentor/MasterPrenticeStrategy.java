package com.talvavia.snake.app.config.mentor;

import com.google.gson.annotations.SerializedName;

/**
 * -师带徒配置信息-大师攻略
 */
public class MasterPrenticeStrategy {
    /**大师攻略上方文字内容*/
    @SerializedName("title")
    public String title;
    /**大师攻略下方图片*/
    @SerializedName("img")
    public String img;
}
