package com.talvavia.snake.model.entity.article.good.articleInfo;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.app.config.gift.GiftNumberAnimConfig;
import com.talvavia.snake.app.config.gift.GiftNumberConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson-mapped settings for one gift: quantity lists, privilege and linked gift ids, music-room
 * barrage and voice-room display settings, event time windows, banner and illustration data, and
 * nested photo-wall and buff animation settings. Several Java names differ from their JSON keys,
 * for example has_mail_reward maps to rewardSendFlag, full_screen_anim to fullScreenFlag and
 * wish_msg_switch to wishMessageSwitch. The SerializedName values, not the field names, must match
 * the JSON. The boolean helpers (recentObtainEnabled, rewardSendEnabled, fullscreenEnabled,
 * isVoiceRoomHide, showVoiceRoomAnim) treat only 1 as on; 0, a missing key or any other value
 * reads as off.
 */
public class GiftInfoModel {
    public String unit;
    /**
     * num_list and world_num_list are separate integer lists, each with its own getter and setter;
     * nothing here merges them.
     */
    @SerializedName("num_list")
    public List<Integer> numList;
    @SerializedName("num_config")
    public List<GiftNumberConfig> numConfig;
    @SerializedName("is_privilege_gift")
    public boolean is_privilege_gift;// 判断是否是特权礼物
    /**
     * Defaults to false, so a gift whose JSON omits has_associated reads as having no associated
     * gift; the linked ids are in the two fields below.
     */
    @SerializedName("has_associated")
    public boolean hasAssociated = false;// 判断是否有关联礼物
    @SerializedName("time_limit_gift_id")
    public int time_limit_gift_id;// 限时礼物关联的其他礼物ID（倍数大）
    @SerializedName("forever_gift_id")
    public int forever_gift_id;// 限时礼物关联的其他礼物ID（倍数小）
    @SerializedName("use_limit_time")
    public long use_limit_time;

    @SerializedName("recent_obtain")
    public int recentObtain;

    @SerializedName("world_num_list")
    public List<Integer> worldNumList;

    @SerializedName("corner_url")
    public String cornerUrl;

    // 是否在音乐房间飘屏显示特效图片
    @SerializedName("display")
    public int display;

    // 音乐房间飘屏的高斯模糊背景
    @SerializedName("barrage_anim_imgurl")
    public String barrage_anim_imgurl;

    // 音乐房间飘屏显示的动画类型（0、不显示动画，1、svg）
    @SerializedName("barrage_anim_type")
    public int barrage_anim_type;

    // 飘屏动画url地址
    @SerializedName("barrage_anim_url")
    public String barrage_anim_url;

    // 音乐房间飘屏显示的用户昵称字体颜色ARGB
    @SerializedName("barrage_font_color")
    public String barrage_font_color;

    // 音乐房间飘屏图片
    @SerializedName("gift_name_url")
    public String gift_name_url;

    //送礼成功后是否发送奖励邮件
    @SerializedName("has_mail_reward")
    public int rewardSendFlag;

    /**
     * Starts as an empty list, so it is non-null when buff_list is absent from the JSON.
     */
    @SerializedName("buff_list")
    public List<BuffAnimConfig> buffAnimConfigList = new ArrayList<>();

    //当局礼物时间
    @SerializedName("act_start_time")
    public long actStartTime;
    /**
     * act_start_time and act_end_time bound the event, while act_show_start and act_show_end bound
     * when its banner may show; the two windows are stored independently.
     */
    @SerializedName("act_end_time")
    public long actEndTime;

    //当局横幅能够展示的时间
    @SerializedName("act_show_start")
    public long act_show_start;
    @SerializedName("act_show_end")
    public long act_show_end;

    //当局在礼物面板礼物描述处展示的文本内容
    @SerializedName("gift_tab_desc")
    public String gift_tab_desc;

    //当局礼物横幅链接
    @SerializedName("act_banner_imgurl")
    public String actBannerImgurl;

    //当局礼物缩略图
    @SerializedName("act_thumbnail")
    public String actThumbnail;

    //是否在语音房礼物栏隐藏展示的图片
    @SerializedName("voice_room_hide")
    public int voice_room_hide;

    //是否在语音房触发座位全屏动画
    @SerializedName("full_screen_anim")
    public int fullScreenFlag;

    //语音房触发座位动画时间等
    @SerializedName("voice_room_anim")
    public int voice_room_anim;

    // 语音房 点亮图鉴 插图 url
    @SerializedName("illustration_url")
    public String illustrationUrl;
    // 语音房 点亮图鉴 插图 解锁条件（点亮礼物的id数组）
    @SerializedName("illustration_ids")
    public List<Integer> illustrationIds;

    @SerializedName("banner_link")
    public String bannerLink;// 页面的网络连接

    // 点击礼物图表，更多按钮是否展示（0-不展示、1-展示）
    @SerializedName("wish_msg_switch")
    public int wishMessageSwitch;

    //礼物动画相册配置
    @SerializedName("photo_wall_config")
    public PhotoWallConfig photo_wall_config;

    /**
     * Photo-wall settings; per the field comments, anim_url is used only when anim_type is 1, and
     * start_time and end_time give the validity window.
     */
    public static class PhotoWallConfig {
        @SerializedName("open")
        public int open;// 是否点亮贡献（0、不展示，1、展示）
        @SerializedName("effect_img")
        public String effect_img;// 点亮效果图片（展示在loveround的头像右下角）
        @SerializedName("anim_type")
        public int anim_type;// 相册滚动完之后头像出的动效(0、无动效，1、svg)
        @SerializedName("anim_url")
        public String anim_url;// 如果anim_type=1，这个字段是动画url
        @SerializedName("start_time")
        public long start_time;// 有效时间
        @SerializedName("end_time")
        public long end_time;// 结束时间
    }

    /**
     * Pairs a buff id with the GiftNumberAnimConfig played for it.
     */
    public static class BuffAnimConfig {
        @SerializedName("anim")
        public GiftNumberAnimConfig animConfig;
        @SerializedName("buff_id")
        public int buffId;
    }

    public int getWishMessageSwitch() {
        return wishMessageSwitch;
    }

    /**
     * True only when recentObtain is 1; the ternary is the same as recentObtain == 1.
     */
    public boolean recentObtainEnabled() {
        return recentObtain == 1 ? true : false;
    }

    public long getUse_limit_time() {
        return use_limit_time;
    }

    public List<Integer> getWorldNumList() {
        return worldNumList;
    }

    public boolean rewardSendEnabled() {
        return rewardSendFlag == 1;
    }

    public boolean fullscreenEnabled() {
        return fullScreenFlag == 1;
    }

    public boolean isVoiceRoomHide() {
        return voice_room_hide == 1;
    }

    public long getActStartTime() {
        return actStartTime;
    }

    public long getActEndTime() {
        return actEndTime;
    }

    public String getActBannerImgurl() {
        return actBannerImgurl;
    }

    public String getActThumbnail() {
        return actThumbnail;
    }


    public String getCornerUrl() {
        return cornerUrl;
    }

    public void setCornerUrl(String cornerUrl) {
        this.cornerUrl = cornerUrl;
    }

    public String getBannerLink() {
        return bannerLink;
    }

    public boolean showVoiceRoomAnim() {
        return voice_room_anim == 1;
    }

    public int getDisplay() {
        return display;
    }

    /**
     * The barrage fields have getters but no setters here; being public, they can also be assigned
     * directly.
     */
    public String getBarrage_anim_imgurl() {
        return barrage_anim_imgurl;
    }

    public int getBarrage_anim_type() {
        return barrage_anim_type;
    }

    public String getBarrage_anim_url() {
        return barrage_anim_url;
    }

    public String getBarrage_font_color() {
        return barrage_font_color;
    }

    public String getGift_name_url() {
        return gift_name_url;
    }

    public void setDisplay(int display) {
        this.display = display;
    }

    public void setActStartTime(long actStartTime) {
        this.actStartTime = actStartTime;
    }

    public void setActEndTime(long actEndTime) {
        this.actEndTime = actEndTime;
    }

    public void setActBannerImgurl(String actBannerImgurl) {
        this.actBannerImgurl = actBannerImgurl;
    }

    public void setActThumbnail(String actThumbnail) {
        this.actThumbnail = actThumbnail;
    }

    public void setBannerLink(String bannerLink) {
        this.bannerLink = bannerLink;
    }

    public void setWishMessageSwitch(int wishMessageSwitch) {
        this.wishMessageSwitch = wishMessageSwitch;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setNumList(List<Integer> numList) {
        this.numList = numList;
    }

    public void setNumConfig(List<GiftNumberConfig> numConfig) {
        this.numConfig = numConfig;
    }

    public String getUnit() {
        return unit;
    }

    public List<Integer> getNumList() {
        return numList;
    }

    public List<GiftNumberConfig> getNumConfig() {
        return numConfig;
    }

    public void setWorldNumList(List<Integer> worldNumList) {
        this.worldNumList = worldNumList;
    }
}
