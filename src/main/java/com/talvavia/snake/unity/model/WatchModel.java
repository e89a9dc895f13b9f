/*
 * Describes a replay to watch, serialized with the JSON keys given by the annotations.
 */
package com.talvavia.snake.unity.model;

import com.google.gson.annotations.SerializedName;

import gamemode.GameModeVersions;

public class WatchModel {
    @SerializedName("rid")
    public String rid;
    @SerializedName("game_mode")
    public int game_mode;
    @SerializedName("ol_race_mode_version")
    public int race_normal_version = GameModeVersions.getRaceNormalVersion();
    @SerializedName("open_race_mode_version")
    public int race_athletics_version = 36005;
    @SerializedName("mode_version")
    public int mode_version;

    public static WatchModel create(long rid, int gameMode) {
        return new WatchModel(rid, gameMode);
    }

    private WatchModel(long rid, int gameMode) {
        // The long replay id is sent as a string.
        this.rid = String.valueOf(rid);
        this.game_mode = gameMode;

        // The mode version is looked up for the given game mode when the model is built.
        this.mode_version = GameModeVersions.getVersionForMode(gameMode);
    }

}
