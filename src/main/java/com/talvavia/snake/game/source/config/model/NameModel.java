package com.talvavia.snake.game.source.config.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One group of resource file names in a skin zip. type 1: atlas files, type 4: the config file.
 */
public class NameModel {
    @SerializedName("names")
    public ArrayList<String> names = new ArrayList<>();

    @SerializedName("type")
    public int type;
}
