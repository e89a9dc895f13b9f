/*
 * Config for a face animation: frame image URLs with matching per-frame turn times, plus an audio
 * URL. It exposes the frames as rule and time arrays and delegates cache checks and preloading to
 * GameResLoader.
 */
package com.talvavia.snake.app.config.skin;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.resource.loader.GameResLoader;

import java.util.ArrayList;

public class GameFaceConfig {
    public int id;

    //图片
    @SerializedName("img_urls")
    public ArrayList<String> mUrls = new ArrayList<>();

    //动画播放
    @SerializedName("turn_time")
    public ArrayList<Integer> turnTime = new ArrayList<>();

    //通知音效url
    @SerializedName("audio_url")
    public String audio_url;

    public GameFaceConfig() {

    }


    /**
     * Builds one rule per URL that points at its own index, for example three URLs give
     * {{0},{1},{2}}. turnTime is read as having the same count.
     */
    public int[][] getRules() {
        //turnTime == url；数据一一对应
        int[][] rules = new int[mUrls.size()][];
        for (int i = 0; i < rules.length; i++) {
            rules[i] = new int[]{i};
        }
        return rules;
    }

    /**
     * Unboxes turnTime into a new array of the same length.
     */
    public int[] getTurnTime() {
        int[] times = new int[turnTime.size()];
        for (int i = 0; i < times.length; i++) {
            times[i] = turnTime.get(i);
        }
        return times;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the live list, so changes made by callers affect this config.
     */
    public ArrayList<String> getTextures() {
        return mUrls;
    }


    public boolean isReady() {
        return !(!GameResLoader.isSkinCached(mUrls));
    }

    public void preload() {
        GameResLoader.preloadImage(mUrls);
    }

    public void preloadAudio() {
        GameResLoader.preloadImage(audio_url);
    }

    public void setId(int id) {
        this.id = id;
    }
}
