/*
 * Carries a purchase request sent from JavaScript, where the nested pack JSON arrives as a string
 * that parsePackModel parses only on demand.
 */
package com.talvavia.snake.model.entity.js;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.model.entity.article.good.articleModel.PackModel;

import java.io.Serializable;

/**
 * js发起购买的数据
 */

public class JsBuyProductAppleInfo {

    public int item_type; // 物品类型
    public int item_id; // 物品的唯一id
    public int goods_id; // 商品ID
    public int currency_type; // 货币类型
    public int buy_count; // 购买数量
    public String buySource; // 购买来源统计

    @SerializedName("revival_pack_info")
    public String packModel; // 包含礼包信息的json
    public int refresh_diamond = 1; // 1为刷新钻石
    public String buyCallback; // 购买回调

    /**
     * Returns null for a null or empty string, or when Gson yields no wrapper; otherwise it
     * unwraps the object under pack_info, which is itself null if that key is absent.
     */
    public PackModel parsePackModel() {
        if (TextUtils.isEmpty(packModel)) {
            return null;
        }
        PackModelWrapper wrapper = GsonExt.get().fromJson(packModel, PackModelWrapper.class);
        if (wrapper == null) {
            return null;
        }
        return wrapper.packModel;
    }

    /**
     * Only the value 1 asks for a refresh, and any other value, including 0, does not; the field
     * starts at 1 so a request that omits it refreshes.
     */
    public boolean refreshDiamond() {
        return refresh_diamond == 1;
    }


    private static class PackModelWrapper implements Serializable {
        @SerializedName("pack_info")
        private PackModel packModel;
    }
}
