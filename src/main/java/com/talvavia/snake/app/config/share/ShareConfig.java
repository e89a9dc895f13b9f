/*
 * Holds sharing settings from the share_config object: link, title, text, referral page URL,
 * per-target share styles, invite model, regional video icons, clipboard regex rules and hashtag
 * lists. parseFromConfigJson binds the top-level fields with Gson. It then parses channel_config
 * and game_invite separately into shareChannel and shareModel, because those JSON keys differ from
 * the field names. It also restores the default referral URL if the JSON left it empty. Static
 * getters read the parsed instance back from ConfigManager.
 */
package com.talvavia.snake.app.config.share;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.app.config.activity.ShareModel;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.net.ServerTimeHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 分享配置相关信息
 */
public class ShareConfig {

    /**
     * Fallback for my_qr_url, used both as the field default and when the JSON gives an empty
     * string or null.
     */
    private static final String QR_Url = "https://game.example?";

    /**分享的链接*/
    public String share_url = "https://link.example/u/share";
    /**分享出来的标题*/
    public String share_title = "给你们安利一个超好玩的，有毒的游戏，贪吃蛇大作战，哈哈哈哈哈！😝😝😝";
    /**分享出来的文本*/
    public String share_text = "贪吃蛇大作战，全新玩法，等你来挑战！";
    /**填写 我的推荐码 的全路径*/
    public String my_qr_url = QR_Url;
    /**分享的频道配置*/
    public ShareChannel shareChannel;
    /**邀请码相关配置，分享的模型*/
    public ShareModel shareModel;
    /**不同地区的 视频分享图标*/
    @SerializedName("video_share_icon")
    public List<ShareVideoInfo> video_share_icon = new ArrayList<>();

    /**后台配置的 , 分享剪切板检测配置信息*/
    @SerializedName("clipboard_check")
    public List<ClipBoardInfo> clipBoardInfos = new ArrayList<>();

    /**各个渠道 的视频分享 话题标签*/
    @SerializedName("share_tag")
    public ShareTag shareTag  = new ShareTag();

    /**
     * 平台 2 返回 -1，其余平台返回 0
     * */
    public static int getSharePlatform(int platform){
        if (platform != 2) {
            return 0;
        }
        return -1;
    }
    /**
    获取不同地区下的 快手 视频 分享 图片
     */
    public static List<ShareVideoInfo> getVideoShareInfo(){
        // Returns the stored list itself, which is null if the JSON sets video_share_icon to null.
        return ConfigManager.getInstance().getmConfig().shareConfig.video_share_icon;
    }

    /**
     * Gson keeps the TYPE_JUMP defaults for any key missing from channel_config, because the class
     * has a no-argument constructor that runs the field initializers.
     */
    public static class ShareChannel {
        /**
         * 分享渠道   1 是唤起渠道   2 是弹出分享框渠道
         * type  ： int
         */
        public static final int TYPE_JUMP = 1;
        public static final int TYPE_WINDOW = 2;

        /* 分享到 微信好友 的样式类型*/
        public int wechat_friend = TYPE_JUMP;
        /* 分享到 微信朋友圈 的样式类型 */
        public int wechat_circle = TYPE_JUMP;
        /* 分享到 QQ 空间 的样式类型 */
        public int qq_circle = TYPE_JUMP;
        /* 分享到 QQ好友 的样式类型 */
        public int qq_friend = TYPE_JUMP;
        /* 分享到 微博 的样式类型 */
        public int weibo = TYPE_JUMP;
    }

    /**
     * 剪切板检测配置
     * {reg:"正则表达式",act:"确认按钮文字",start_time:1545294189,finish_time:4545294189}
     * */
    public static class ClipBoardInfo{
        /**
         完整匹配的正则表达式
         */
        @SerializedName("reg")
        public String reg;
        /**
         匹配后触发按钮的文字
         */
        @SerializedName("act")
        public String act;
        /**
         正则表达式生效的起始时间，时间戳，秒
         */
        @SerializedName("start_time")
        public long startTime;
        /**
         正则表达式终止的完成时间，时间戳，秒
         */
        @SerializedName("finish_time")
        public long finishTime;

        /**
         * Converts the corrected server time from milliseconds to seconds to match the stored
         * bounds. Both ends are inclusive, so with start 100 and finish 200, a time of 200 s still
         * matches. A missing finish_time stays 0, so the rule never matches.
         */
        public boolean inTime(){
            long time = ServerTimeHelper.getCorrectTime() / 1000;
            return time >= startTime && time <= finishTime;
        }
    }

    public static class ShareTag{
        @SerializedName("douyin")
        public String douyin;
        @SerializedName("kuaishou")
        public String kuaishou;
        @SerializedName("weibo")
        public String weibo;

        /**
         * Splits a comma-separated string, e.g. "a,b" gives [a, b]; spaces are kept. Null or empty
         * input yields the single default tag. So does ",,", because String.split drops trailing
         * empty strings and leaves no elements.
         */
        private ArrayList<String> getShareTags(String tags){
            ArrayList<String> tagList = new ArrayList<>();
            if(!TextUtils.isEmpty(tags)){
                tagList.addAll(Arrays.asList(tags.split(",")));
            }
            if(tagList.size()<1){
                tagList.add("贪吃蛇大作战");
            }
            return tagList;

        }

        /**
         * Each platform getter builds a new list per call, so changing the result does not affect
         * the stored config.
         */
        public ArrayList<String> getDouyinTags(){
            return getShareTags(douyin);
        }

        public ArrayList<String> getWeiboTags(){
            return getShareTags(weibo);
        }

        public ArrayList<String> getKwaiTags(){
            return getShareTags(kuaishou);
        }
    }

    /**
     * @param rootObj 总的 json 对象
     * @param gson gson 工具类
     * 解析分享的配置信息
     **/
    public static ShareConfig parseFromConfigJson(JsonObject rootObj, Gson gson){
        // Precondition: share_config must exist as a JSON object; if it is absent, get returns
        // null and getAsJsonObject throws.
        JsonObject shareJson = rootObj.get("share_config").getAsJsonObject();
        ShareConfig shareConfig = gson.fromJson(shareJson, ShareConfig.class);
        // gson.fromJson on an absent element returns null, so shareChannel and shareModel stay
        // null when channel_config or game_invite is missing, and callers must check them.
        shareConfig.shareChannel = gson.fromJson(shareJson.get("channel_config"), ShareChannel.class);
        shareConfig.shareModel = gson.fromJson(shareJson.get("game_invite"), ShareModel.class);
        // Covers both an explicit empty string and a JSON null, either of which would otherwise
        // overwrite the field default.
        if(TextUtils.isEmpty(shareConfig.my_qr_url)){
            shareConfig.my_qr_url = QR_Url;
        }
        // This log reads shareChannel fields only when channel_config was present.
        LogUtils.e("999","------->parseConfig ShareConfig"
                +", share_url="+shareConfig.share_url
                +(shareConfig.shareChannel == null ? " shareChannel=null"
                : " wechat_friend="+shareConfig.shareChannel.wechat_friend
                +" qq_circle="+shareConfig.shareChannel.qq_circle));
        return shareConfig;
    }
}
