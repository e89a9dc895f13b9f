/*
 * Carries a cp id, a care flag and a list of user ids, all filled from JSON by Gson.
 */
package com.talvavia.snake.model.entity.game;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CareInfo {

    @SerializedName("cp")
    public String cp = "";//cp
    @SerializedName("care")
    public int care;//0-不传刷礼, 1-活动期间传刷礼,但正式禁送:不送给cp,推荐英雄正常送
    /**
     * Unlike cp, this has no initial value, so it stays null when the key is absent.
     */
    @SerializedName("uid_list")
    public ArrayList<String> uid_list;
}
