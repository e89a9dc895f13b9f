/*
 * Gson target holding only the voice room level, read from the "level" key, and 0 when that key is
 * absent.
 */
package com.talvavia.snake.model.entity.article.good.articleInfo;

import com.google.gson.annotations.SerializedName;

public class VoiceRoomInfoModel {

    @SerializedName("level")
    public int level;


}
