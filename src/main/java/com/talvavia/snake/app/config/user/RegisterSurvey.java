/*
 * Gson-mapped survey settings, opened only when "switch" is exactly 1.
 */
package com.talvavia.snake.app.config.user;

import com.google.gson.annotations.SerializedName;

/**
 * 新用户注册后问卷配置
 */
public class RegisterSurvey {

    @SerializedName("switch")
    public int switchFlag;

    @SerializedName("score")
    public long score;

    @SerializedName("qa_url")
    public String qaUrl;

    @SerializedName("new_user_day")
    public int newUserDay;

    /**
     * An absent switch leaves 0, so the survey is closed.
     */
    public boolean isOpen() {
        return switchFlag == 1;
    }
}
