/*
 * Gson model for store recommendation pages. Each RecommendItem is one page with a sale window, a
 * preview end, colors, images, sub items and packs. Each sub item holds an image and entries with
 * animation and get-method data. The two time checks compare server-corrected seconds with the
 * item's times. Most string and list fields start empty, so they stay non-null when keys are
 * absent.
 */
package com.talvavia.snake.model.entity.article.good.server.productModel;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.net.ServerTimeHelper;

import java.util.ArrayList;
import java.util.List;

public class StoreRecommendConfig {
    //商店推荐（热销）
    @SerializedName("list")
    public List<RecommendItem> recommendItemList = new ArrayList<>();
    /**
     * Defaults to an empty string when empty_url is absent.
     */
    @SerializedName("empty_url")
    public String emptyUrl = "";

    //放在下方的中间的一般是礼包，实体
    public static class PackItem {

        @SerializedName("item_type")
        public int itemType;
        @SerializedName("item_id")
        public int itemId;
        @SerializedName("title")
        public String title = "";
        @SerializedName("imgurl")
        public String imgUrl = "";
    }

    //每行右边是皮肤、尾迹等skinListItem， 相应的还有一些图片、功能入口什么的
    public static class SubLeftItem {
        /**
         * Codes for getMethod; that field is a plain int, so the JSON can hold other values too.
         */
        public static final int GET_METHOD_PAY = 1;
        public static final int GET_METHOD_ACTIVITY = 2;
        public static final int GET_METHOD_WAITING = 3;

        @SerializedName("item_type")
        public int itemType;
        @SerializedName("item_id")
        public int itemId;
        @SerializedName("anim_type")
        public int animType;
        @SerializedName("item_name")
        public String itemName;
        @SerializedName("anim_url")
        public String animUrl = "";
        @SerializedName("get_method")
        public int getMethod;
        @SerializedName("get_url")
        public String getUrl = "";
    }

    //每行左边是图片
    public static class SubItem {
        @SerializedName("imgurl")
        public String imgUrl = "";
        @SerializedName("left_list")
        public List<SubLeftItem> subLeftItemList = new ArrayList<>();
    }

    public static class RecommendItem {
        @SerializedName("type")
        public int type;
        @SerializedName("id")
        public int id;
        @SerializedName("start_time")
        public long startTime;
        @SerializedName("end_time")
        public long endTime;
        /**
         * Read from act_start_time; inPreview uses it as the end of the preview window.
         */
        @SerializedName("act_start_time")
        public long previewEndTime;
        @SerializedName("title")
        public String title = "";
        @SerializedName("title_color")
        public String titleColor = "";
        @SerializedName("desc")
        public String desc = "";
        /**
         * The three color fields have no default and stay null when absent, unlike the other
         * strings here.
         */
        @SerializedName("icon_color")
        public String iconColor;
        @SerializedName("icon_selected_color")
        public String iconSelectedColor;
        @SerializedName("star_text_color")
        public String starTxtColor;
        @SerializedName("bg_url")
        public String bgUrl = "";
        @SerializedName("sub_bg_url")
        public String subBgUrl = "";
        /**
         * Index into subItemList, 0 by default; no range check is made here.
         */
        @SerializedName("default_sub_index")
        public int defaultSubIndex = 0;
        @SerializedName("sub_list")
        public List<SubItem> subItemList = new ArrayList<>();
        @SerializedName("pack_list")
        public List<PackItem> packItemList = new ArrayList<>();

        //是否在售卖期
        public boolean inActive() {
            // Both ends are inclusive: with startTime 100 and endTime 200, second 200 is in sale
            // and 201 is not.
            long currentTime = ServerTimeHelper.getCorrectTime() / 1000;
            return currentTime >= startTime && currentTime <= endTime;
        }

        public boolean inPreview() {
            long currentTime = ServerTimeHelper.getCorrectTime() / 1000;
            // Preview shares startTime with the sale window, so the two overlap from that start.
            // If previewEndTime is before startTime, this is false for every time.
            return currentTime >= startTime && currentTime <= previewEndTime;
        }


    }

}
