/*
 * Plain data holder filled by Gson with two strings, taken from the JSON keys "link" and
 * "notice_url".
 */
package com.talvavia.snake.model.entity.game.gameover;

import com.google.gson.annotations.SerializedName;

public class GameEndSkin {

    @SerializedName("link")
    public String link;

    @SerializedName("notice_url")
    public String notice_url;

}
