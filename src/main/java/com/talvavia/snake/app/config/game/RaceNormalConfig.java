/*
 * Holds the normal-race section of the online game config, mapped by Gson. The static banner
 * getters read it through getConfig and return "" only when the whole section is absent.
 */
package com.talvavia.snake.app.config.game;

import com.google.gson.annotations.SerializedName;

public class RaceNormalConfig {

    @SerializedName("banner_url")        //banner url
    public String banner_url;

    @SerializedName("banner_link")    // banner 跳链
    public String banner_link;
 
    @SerializedName("intro_urls")       //图片介绍
    public String[] intro_urls;


    public static String getBannerLink() {
        if (getConfig() == null)
            return "";
        else
            return getConfig().banner_link;
    }

    public static String getBannerUrl() {
        if (getConfig() == null)
            return "";
        else
            return getConfig().banner_url;
    }

    /**
     * Looked up again on every call rather than stored, so each getter always reflects the current
     * global config.
     */
    public static RaceNormalConfig getConfig() {
        return OlGameConfig.getOlGameConfig().raceNormalConfig;
    }
}
