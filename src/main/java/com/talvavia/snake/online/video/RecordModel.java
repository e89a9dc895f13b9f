/*
 * Gson-mapped recording: replay video URL from "src_url", MVP entries and nested score lists; the
 * lists start empty, so absent keys leave empty lists.
 */
package com.talvavia.snake.online.video;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.game.OlGamerScore;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 录像文件模型
 *
 */
public class RecordModel {
    /**
     * 回放视频地址
     */
    @SerializedName("src_url")
    public String game_url;

    /**
     * 录像MVP
     */
    @SerializedName("all_mvps")
    public List<String> all_mvps = new ArrayList<>();

    @SerializedName("result")
    public List<List<OlGamerScore>> result = new ArrayList<>();
}
