/*
 * Gson maps the draw-card response onto these fields, which hold a list of activities that may
 * each have child activities. convertToTabModel flattens that list into two-level tab data for the
 * horizontal expanding list. While doing so it reads highlight ids from DrawCardRepo's guide
 * config and records the first and last highlighted positions in highLightStart and highLightEnd.
 * Those two fields are only meaningful after convertToTabModel has run.
 */
package com.talvavia.snake.model.entity;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.lib.widget.horizontalexpandlistview.SecondLevelTabData;
import com.talvavia.snake.model.entity.article.good.server.productModel.DrawCardGuideConfig;
import com.talvavia.snake.model.repo.DrawCardRepo;
import com.talvavia.snake.module.web.IH5LinkProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 抽卡数据
 */
public class DrawCardData {

    /**
     * The int flags here are read by DrawCardEntity as true only when they equal exactly 1.
     */
    public static class ActExtra {
        @SerializedName("preload")
        public int preload;
        @SerializedName("is_zip")
        public int is_zip;
        @SerializedName("zip_id")
        public String zip_id;
        @SerializedName("zip_md5")
        public String zip_md5;
        @SerializedName("loading_imgurl")
        public String loading_imgurl;
        @SerializedName("long_pic")
        public int long_pic;
    }

    /**
     * Each entity answers the IH5LinkProvider calls from its own fields and from actExtra.
     * childList nests further entities of the same type.
     */
    public static class DrawCardEntity implements IH5LinkProvider {
        @SerializedName("id")
        public int act_id;// 活动id

        @SerializedName("sub_id")
        public int sub_id;

        @SerializedName("type")
        public int type;
        @SerializedName("sub_type")
        public int sub_type;
        @SerializedName("start_time")
        public long start_time;
        @SerializedName("end_time")
        public long end_time;
        @SerializedName("title")
        public String title;
        @SerializedName("imgurl")
        public String imgurl;
        @SerializedName("link_url")
        public String link_url;
        @SerializedName("bg_color")
        public String bg_color;

        @SerializedName("notify")
        public int notify;
        @SerializedName("silence")
        public int silence;

        //H5相关
        @SerializedName("act_extra")
        public ActExtra actExtra = new ActExtra();


        @SerializedName("list")
        public List<DrawCardEntity> childList = new ArrayList<>();

        /**
         * This checks for null as well as emptiness, so a payload with an explicit null list is
         * treated as having no children.
         */
        public boolean hasChildTab() {
            return childList != null && childList.size() > 0;
        }


        @Override
        public String getLinkUrl() {
            return link_url;
        }

        @Override
        public boolean needPreload() {
            // Any preload value other than 1, including 0 and 2, gives false.
            return actExtra != null && actExtra.preload == 1;
        }

        @Override
        public boolean isZip() {
            return actExtra != null && actExtra.is_zip == 1;
        }

        @Override
        public String getZipId() {
            // The empty string is returned only when actExtra itself is null. If actExtra is
            // present but zip_id was missing from the payload, the result is null. getZipMd5
            // behaves the same way.
            return actExtra == null ? "" : actExtra.zip_id;
        }

        @Override
        public String getZipMd5() {
            return actExtra == null ? "" : actExtra.zip_md5;
        }

        @Override
        public String getSource() {
            return "draw_card_center";
        }

        @Override
        public boolean isH5Type() {
            // Only type 2 counts as an H5 page, and every other type returns false.
            return type == 2;
        }

        @Override
        public boolean hasChildrenTab() {
            return hasChildTab();
        }

        @Override
        public List<? extends IH5LinkProvider> getChildren() {
            return childList;
        }
    }

    @SerializedName("probability_announce")
    public String probLink;

    @SerializedName("card_list")
    public List<DrawCardEntity> card_list = new ArrayList<>();

    /**
     * MAX_VALUE works as a "none found" marker, so the first match always lowers it through
     * Math.min. Neither highlight field is reset at the start of convertToTabModel.
     */
    public int highLightStart = Integer.MAX_VALUE;
    public int highLightEnd = 0;

    public List<SecondLevelTabData> convertToTabModel() {
        // With no guide config, the highlight list stays empty and no entry is highlighted.
        DrawCardGuideConfig guideConfig = DrawCardRepo.getInstance().getDrawCardGuideConfig();
        List<Integer> highLightIds = new ArrayList<>();
        if (guideConfig != null) {
            highLightIds = guideConfig.highlight_id;
        }

        List<SecondLevelTabData> resList = new ArrayList<>();
        if (card_list == null) return resList;


        for (DrawCardEntity entity : card_list) {
            SecondLevelTabData childData = new SecondLevelTabData();
            childData.id = entity.act_id;
            childData.name = entity.title;
            childData.sub_name = null;
            childData.corner = 0;

            // The int id is autoboxed so that it can be compared against the Integer list.
            if (highLightIds.contains(childData.id)) {
                // DrawCardEntity does not override equals, so indexOf finds this exact object. For
                // example, with highlight ids [5] and act ids [3, 5, 7, 5], the matches are at
                // indices 1 and 3, which gives a start of 1 and an end of 3.
                int index = card_list.indexOf(entity);
                highLightStart = Math.min(highLightStart, index);
                highLightEnd = Math.max(highLightEnd, index);
            }

            // Only one level of children is copied. Any children of a child are not turned into
            // tab data.
            if (entity.hasChildTab()) {
                childData.thirdLevelTabData = new ArrayList<>();
                for (DrawCardEntity dEntity : entity.childList) {
                    SecondLevelTabData secondLevelTabData = new SecondLevelTabData();
                    secondLevelTabData.id = dEntity.act_id;
                    secondLevelTabData.name = dEntity.title;
                    secondLevelTabData.sub_name = null;
                    secondLevelTabData.corner = 0;
                    childData.thirdLevelTabData.add(secondLevelTabData);
                }
            }

            resList.add(childData);
        }
        // When nothing matched, the start falls back to 0 and the end stays at its last value,
        // which is 0 on a new object.
        if (highLightStart == Integer.MAX_VALUE) highLightStart = 0;
        return resList;
    }
}
