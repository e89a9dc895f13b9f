/*
 * Gson-mapped start-up data grouping StartBanner lists by placement (banners, icons, new icons,
 * little banners, game-end icons and home-page icons) plus the home popup. None of these fields
 * has a default, so an absent key leaves the field null.
 */
package com.talvavia.snake.model.entity.activity.startBanner;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StartBannerModel {
    @SerializedName("banner_list")
    public List<StartBanner> bannerList;

    @SerializedName("icon_list")
    public List<StartBanner> iconList;

    @SerializedName("new_icon_list")
    public List<StartBanner> newIconList;

    @SerializedName("little_banner_list")
    public List<StartBanner> littleBannerList;

    @SerializedName("game_end_icon")
    public List<StartBanner> gameEndIconList;

    @SerializedName("homepage_icon_list")
    public List<StartBanner> homePageList;

    @SerializedName("home_popup")
    public HomePopListModel homePopup;
}
