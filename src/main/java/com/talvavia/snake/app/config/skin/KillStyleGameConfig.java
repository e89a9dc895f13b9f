/*
 * Describes a kill effect: kill-style frame URLs with their turn times, and a second frame set for
 * the coin drop. The id and anim type can be set after parsing. Each rule array maps every frame
 * to its own index, and isReady and preload both cover the two URL lists together.
 */
package com.talvavia.snake.app.config.skin;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.resource.loader.GameResLoader;

import java.util.ArrayList;

/**
 * 杀人特效配置
 */
public class KillStyleGameConfig {

    //动画播放
    @SerializedName("ks_turn_time")
    public ArrayList<Integer> ksTurnTime = new ArrayList<>();

    // 被杀后金币特效配置
    //掉落金币url 带播放顺序
    @SerializedName("hc_img_urls")
    public ArrayList<String> robcoinUrls = new ArrayList<>();

    @SerializedName("ks_img_urls")
    public ArrayList<String> mUrls = new ArrayList<>();

    public int use_probability;


    @SerializedName("anim_type")
    private int animType;

    @SerializedName("ksId")
    private int ksId;

    /**
     * Copies ksTurnTime into an int array, for example [100, 80] -> {100, 80}. An empty list gives
     * an empty array.
     */
    public int[] getKs_turn_time() {
        int[] times = new int[ksTurnTime.size()];
        for (int i = 0; i < times.length; i++) {
            times[i] = ksTurnTime.get(i);
        }
        return times;
    }

    /**
     * Gives one single-index row per coin frame, for example two URLs give {{0},{1}}. It is built
     * the same way as getRules, but from robcoinUrls.
     */
    public int[][] getRobcoinRules() {
        int[][] rules = new int[robcoinUrls.size()][];
        for (int i = 0; i < rules.length; i++) {
            rules[i] = new int[]{i};
        }
        return rules;
    }

    /**
     * 获取规则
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
     * True only when both the kill-style frames and the coin frames are cached; if either list is
     * not cached, the effect is not ready.
     */
    public boolean isReady() {
        return GameResLoader.isSkinCached(mUrls) && GameResLoader.isSkinCached(robcoinUrls);
    }

    public void preload() {
        GameResLoader.preloadImage(mUrls);
        GameResLoader.preloadImage(robcoinUrls);
    }

    public int getAnimType() {
        return animType;
    }

    public int getKsId() {
        return ksId;
    }

    /**
     * This getter and getKsTextures both return the live lists rather than copies.
     */
    public ArrayList<String> getKsRobcoinTextureId() {
        return robcoinUrls;
    }

    public ArrayList<String> getKsTextures() {
        return mUrls;
    }

    public void setAnimType(int animType) {
        this.animType = animType;
    }

    public void setKsId(int ksId) {
        this.ksId = ksId;
    }
}
