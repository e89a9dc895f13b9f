/*
 * Holds a purchase request read with Gson from the JSON keys given by the annotations. Revival
 * pack details arrive as a nested JSON string, and parsePackModel decodes it only when called.
 */
package com.talvavia.snake.unity.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.model.entity.article.good.articleModel.PackModel;

import java.io.Serializable;

/**
 * 定义了 --> 购买物品的model.
 */
public class BuyProductModel {
    @SerializedName("item_id")
    public int item_id;
    @SerializedName("goods_id")
    public int goods_id;
    @SerializedName("buy_count")
    public int buy_count;
    @SerializedName("item_type")
    public int item_type;
    @SerializedName("currency_type")
    public int currency_type;
    @SerializedName("source")
    public String source;
    @SerializedName("show_reward_alert")
    public boolean show_reward_alert;
    @SerializedName("revival_pack_info")
    public String packModel;

    @SerializedName("buySource")
    public int buySource;

    /**
     * Parses in two steps: the string is decoded into a wrapper, and the wrapper's pack_info field
     * becomes the PackModel. An empty string, a null parse result or a missing pack_info each give
     * null.
     */
    public PackModel parsePackModel() {
        if (TextUtils.isEmpty(packModel)) {
            return null;
        }
        PackModelWrapper packModelWrapper = GsonExt.get().fromJson(packModel, PackModelWrapper.class);
        if (packModelWrapper == null) {
            return null;
        }
        return packModelWrapper.packModel;
    }

    private static class PackModelWrapper implements Serializable {
        @SerializedName("pack_info")
        private PackModel packModel;
    }
}
