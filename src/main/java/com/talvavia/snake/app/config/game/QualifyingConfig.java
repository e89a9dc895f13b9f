/*
 * Holds the qualifying-mode section of the online game config, filled by Gson from the listed JSON
 * keys. The static getters look up the current instance through getConfig on every call and return
 * "" or false when the section is missing. Integer switches count as on only when equal to 1. A
 * present section with a missing string key still returns null, because "" is used only when the
 * whole section is absent.
 */
package com.talvavia.snake.app.config.game;

import com.google.gson.annotations.SerializedName;

public class QualifyingConfig {

    @SerializedName("banner_url")        //banner url
    public String banner_url;

    @SerializedName("banner_link")    // banner 跳链
    public String banner_link;

    @SerializedName("icon_url")        //icon url
    public String icon_url;

    @SerializedName("icon_link")    // icon 跳链
    public String icon_link;

    @SerializedName("intro_urls_v2")       //图片介绍
    public String[] intro_urls;

    @SerializedName("game_rule")
    public String game_rule;

    @SerializedName("unlock_tip")
    public String unlock_tip;

    @SerializedName("network_survey")  // 网络调查开关
    public int network_survey;

    @SerializedName("pretty_page") // 新界面开关
    public int pretty_page;

    @SerializedName("use_render_offset") // 新界面 是否使用 绘制偏移量
    public int use_render_offset;

    // 强制引导
    @SerializedName("force_guide")
    public int force_guide;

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

    public static String getIconLink() {
        if (getConfig() == null)
            return "";
        else
            return getConfig().icon_link;
    }

    public static String getIconUrl() {
        if (getConfig() == null)
            return "";
        else
            return getConfig().icon_url;
    }


    public static boolean networkSurvey() {
        // Only the value 1 counts as on; 0, 2 or a missing key (default 0) all give false.
        if (getConfig() == null)
            return false;
        else
            return getConfig().network_survey == 1;
    }

    // 新开页面开关
    public static boolean useNewMatchPage() {
        if (getConfig() == null)
            return false;
        else
            return getConfig().pretty_page == 1;
    }

    // 是否使用绘制偏移量
    public static boolean useRenderOffset() {
        if (getConfig() == null)
            return false;
        else
            return getConfig().use_render_offset == 1;
    }

    /**
     * Reads the qualifying section from the global online config on each call and keeps no copy
     * here, so a replaced global config is seen at once.
     */
    public static QualifyingConfig getConfig() {
        return OlGameConfig.getOlGameConfig().qualifying;
    }
}
