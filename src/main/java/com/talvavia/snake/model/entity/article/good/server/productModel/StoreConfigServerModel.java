/*
 * Top-level Gson model of the store config: resource URL, properties, a chip compose switch,
 * recommendations, currency store, draw-card guide, audit mode entries and a middleware item list.
 */
package com.talvavia.snake.model.entity.article.good.server.productModel;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.article.good.articleInfo.MiddlewareInfoModel;

import java.util.List;

public class StoreConfigServerModel {

    public String store_resource_url;
    public ProductPropertyModel property;
    /**
     * Defaults to 1 when the JSON omits chip_compose_flag.
     */
    public int chip_compose_flag = 1; // 碎片合成功能的开关

    @SerializedName("store_recommend")
    public StoreRecommendConfig mStoreRecommendConfig;

    @SerializedName("currency_store")
    public CurrencyStore currencyStore;

    @SerializedName("draw_card_guide_config")
    public DrawCardGuideConfig mDrawCardGuideConfig;

    @SerializedName("audit_mode")
    public List<AudioModeItem> auditModeList;

    @SerializedName("middle_item_list")
    public List<MiddlewareInfoModel> middleItemList; // 中台商店商品列表

    /**
     * One audit_mode entry, pairing a type code with a skin id.
     */
    public static class AudioModeItem {
        @SerializedName("type")
        public int type;
        @SerializedName("skin_id")
        public int skin_id;

    }

}
