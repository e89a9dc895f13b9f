/*
 * Models the home-screen UI block that the server nests under "ui_config_v3", which Gson fills
 * through parse. The nested types carry image and link data and add checks that decide whether an
 * entry may be shown. Version gates compare the app's version name with support_version. Time
 * gates compare server-corrected time divided by 1000 with start and end fields, and an optional
 * daily window is tested by TimeUtil.betweenTimeString. Icon fields start as empty IconConfig
 * objects and lists start empty, so a block that omits them still leaves usable defaults.
 */
package com.talvavia.snake.app.config;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.lib.util.framework.PacketUtil;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.lib.util.string.TimeUtil;
import com.talvavia.snake.net.ServerTimeHelper;

import java.util.ArrayList;
import java.util.List;

public class HomeUiConfigV3 {

    @SerializedName("home_background")
    public HomeBackground homeBackground;

    /**
     * Background art for the home screen; animSrc is the animated source and staticImgurl the
     * fallback image named by the field comments.
     */
    public static class HomeBackground {
        @SerializedName("anim_type")
        public int animType; // 图片动态类型
        @SerializedName("anim_src")
        public String animSrc; // AE 的zip地址
        @SerializedName("static_imgurl")
        public String staticImgurl; // 静态兜底的文件
        @SerializedName("top_shadow_imgurl")
        public String topShadowImgUrl;
        @SerializedName("left_shadow_imgurl")
        public String leftShadowImgUrl;
        @SerializedName("bottom_shadow_imgurl")
        public String bottomShadowImgUrl;
        @SerializedName("skin_floor_bg_imgurl")
        public String skinFloorBgImgUrl;
        @SerializedName("skin_light_bg_imgurl")
        public String skinLightBgImgUrl;
    }

    @SerializedName("more_game_bgurl")
    public String moreGameBgUrl;

    @SerializedName("endless_icon_v2")
    public IconConfig endlessIcon = new IconConfig();

    @SerializedName("qualifying_icon_v2")
    public IconConfig qualifyingIcon = new IconConfig();

    @SerializedName("endless_huge_icon")
    public IconConfig hugeIconConfig = new IconConfig();

    @SerializedName("left_corner")
    public IconConfig leftCorner = new IconConfig();

    @SerializedName("right_corner")
    public IconConfig rightCorner = new IconConfig();

    @SerializedName("more_game")
    public List<MoreGame> moreGames = new ArrayList<>();

    @SerializedName("game_slide_list")
    public List<GameIconConfig> gameIconList = new ArrayList<>();

    @SerializedName("game_slide_interval_sec")
    public long game_slide_interval_sec;

    @SerializedName(value = "newbie_condition")
    public NewbieCondition newbieCondition;

    public static class ARConfig extends IconConfig{

        @SerializedName("model_hide")
        public int model_hide;
        

    }

    /**
     * Adds a show window and a daily window to an icon; inActiveTime requires both to pass.
     */
    public static class GameIconConfig extends IconConfig {
        @SerializedName("start_time")
        public long start_time;
        @SerializedName("end_time")
        public long end_time;
        @SerializedName("open_day_start")
        public String open_day_start;
        @SerializedName("open_day_end")
        public String open_day_end;

        /**
         * start_time and end_time are compared against getCorrectTime() divided by 1000, with both
         * ends inclusive. If either bound is 0 the window counts as open and the method returns
         * true; for example, start 100 with end 0 is always shown.
         */
        public boolean inShowTime() {
            long curTime = ServerTimeHelper.getCorrectTime()/1000;

            if(start_time == 0 || end_time == 0) {
                return true;
            }

            return !(curTime < start_time || curTime > end_time);
        }

        /**
         * The show window must pass first. If either open_day string is empty, the whole day
         * counts. Otherwise the undivided corrected time and the two strings go to
         * TimeUtil.betweenTimeString.
         */
        public boolean inActiveTime() {
            if(!inShowTime()) {
                return false;
            }

            if(TextUtils.isEmpty(open_day_start) || TextUtils.isEmpty(open_day_end)) {
                return true;
            }

            //参与活动的区间
            long curTime = ServerTimeHelper.getCorrectTime();
            return TimeUtil.betweenTimeString(curTime,open_day_start,open_day_end);
        }
    }

    /**
     * Entry for the more-games area. Its time checks behave like GameIconConfig's, and it adds
     * size and hide flags.
     */
    public static class MoreGame {
        @SerializedName("url")
        public String url;
        @SerializedName("link")
        public String link;
        @SerializedName("size_type")
        public int sizeType;

        @SerializedName("newbie_hide")
        public int newbieHide;
        @SerializedName("review_hide")
        public int reviewHide;

        @SerializedName("lock_url")
        public String lock_url;

        @SerializedName("start_time")
        public long start_time;
        @SerializedName("end_time")
        public long end_time;
        @SerializedName("open_day_start")
        public String open_day_start;
        @SerializedName("open_day_end")
        public String open_day_end;
        @SerializedName("support_version")
        public String supportVersion; //最低支持版本
        @SerializedName("bubble")
        public Bubble bubble; // 气泡


        /**
         * An empty support_version means no minimum. Otherwise the entry is supported when
         * StringUtil.compareVersion of the app version name against it returns zero or more.
         */
        public boolean isVersionSupport(){
            if(TextUtils.isEmpty(supportVersion)){
                return true;
            }
            int compare = StringUtil.compareVersion(PacketUtil.getVersionName(),supportVersion);
            if(compare >=0 ){
                return true;
            }
            return false;
        }


        /**
         * Same window rule as GameIconConfig: either bound at 0 means always shown, otherwise both
         * ends are inclusive on corrected time divided by 1000.
         */
        public boolean inShowTime() {
            long curTime = ServerTimeHelper.getCorrectTime()/1000;

            if(start_time == 0 || end_time == 0) {
                return true;
            }

            return !(curTime < start_time || curTime > end_time);
        }

        /**
         * A daily window is checked only after the show window passes, and only when both open_day
         * strings are non-empty.
         */
        public boolean inActiveTime() {
            if(!inShowTime()) {
                return false;
            }

            if(TextUtils.isEmpty(open_day_start) || TextUtils.isEmpty(open_day_end)) {
                return true;
            }

            //参与活动的区间
            long curTime = ServerTimeHelper.getCorrectTime();
            return TimeUtil.betweenTimeString(curTime,open_day_start,open_day_end);
        }

        /**
         * sizeType 0 means big; any other value counts as not big.
         */
        public boolean isBigSize(){
            return sizeType == 0;
        }

        /**
         * Only the value 1 hides the entry; 0 or any other value leaves it visible.
         */
        public boolean isNewbieHide() {
            return newbieHide == 1;
        }

        /**
         * Only the value 1 hides the entry; 0 or any other value leaves it visible.
         */
        public boolean isReviewHide() {
            return reviewHide == 1;
        }

    }

    /**
     * Base icon data, extended by ARConfig and GameIconConfig; its version check works the same
     * way as MoreGame's.
     */
    public static class IconConfig {
        @SerializedName("support_version")
        public String supportVersion;

        @SerializedName("anim_type")
        public int animType; // 动画类型
        @SerializedName("anim_url")
        public String animUrl; //动画的地址

        @SerializedName("url")
        public String url; // 默认图标的地址
        @SerializedName("lock_url")
        public String lockUrl; // 默认锁定图标的地址
        @SerializedName("text_imgurl")
        public String textImgUrl; //文字图片URL
        @SerializedName("link")
        public String link; //默认Link

        @SerializedName("bubble")
        public Bubble bubble; // 气泡

        public boolean isVersionSupport(){
            if(TextUtils.isEmpty(supportVersion)){
                return true;
            }
            int compare = StringUtil.compareVersion(PacketUtil.getVersionName(),supportVersion);
            if(compare >=0 ){
                return true;
            }
            return false;
        }


    }

    /**
     * isShowTime uses a half-open window: showStart is inclusive and showEnd is exclusive, on
     * corrected time divided by 1000. Unlike the icon checks, zero bounds are not treated as open,
     * so showStart 0 with showEnd 0 is never shown.
     */
    public static class Bubble {
        @SerializedName("url")
        public String url;
        @SerializedName("show_start")
        public long showStart;
        @SerializedName("show_end")
        public long showEnd;
        @SerializedName("stay_second")
        public int staySecond;

        public boolean isShowTime(){
            long curTIme = ServerTimeHelper.getCorrectTime() / 1000;
            if (curTIme >= showStart && curTIme < showEnd){
                return true;
            }
            return false;
        }
    }

    public static class NewbieCondition {
        @SerializedName("single_len")
        public long singleLen; // 单局的长度
        @SerializedName("register_day")
        public int registerDay; // 注册的时长

        /**
         * True when the account is younger than registerDay days, or when the given single-round
         * length is below the configured this.singleLen. Example: registerDay 3 gives 259200
         * seconds, so an account registered 100000 seconds ago counts as new whatever its length.
         * registerTime must be on the same scale as corrected time divided by 1000.
         */
        public boolean isNewBie(long registerTime, long singleLen) {
            long curTime = ServerTimeHelper.getCorrectTime()/1000;
            return (((curTime - registerTime) < registerDay * 24 * 3600L) || (singleLen < this.singleLen));
        }
    }

    /**
     * Returns the Gson result when the key holds a JSON object. A missing key, a non-object value
     * or a JsonSyntaxException all give a fresh default instance instead of null.
     */
    public static HomeUiConfigV3 parse(JsonObject object, Gson gson) {
        try {
            if(object.has("ui_config_v3") && object.get("ui_config_v3").isJsonObject()) {
                JsonObject data = object.get("ui_config_v3").getAsJsonObject();
                return gson.fromJson(data, HomeUiConfigV3.class);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return  new HomeUiConfigV3();
    }

}
