/*
 * Banned-word list with its version number; words starts as an empty list, so an absent key leaves
 * it non-null.
 */
package com.talvavia.snake.model.entity.config;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BanWordInfo {
    @SerializedName("words")
    public ArrayList<String> words = new ArrayList<>();

    @SerializedName("ban_word_version")
    public int ban_word_version;
}
