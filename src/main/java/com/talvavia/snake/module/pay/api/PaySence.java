/*
 * Describes where a purchase came from: an int sence code from PayFrom, a string sceneV2 code from
 * PayFromV2 and a map of extra values, all set through chainable setters.
 */
package com.talvavia.snake.module.pay.api;

import android.text.TextUtils;

import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;

import java.util.HashMap;
import java.util.Map;

public class PaySence {

    public int sence;
    public String sceneV2;

    /**
     * Filled by the addExtra helpers under fixed keys; a repeated key replaces the earlier value.
     */
    public Map<String, Object> extra = new HashMap<>();

    public static PaySence create(int sence) {
        PaySence instance = new PaySence();
        instance.setSence(sence);
        return instance;
    }

    /**
     * A null article still yields a scene with sence FromStore, but with no extras and sceneV2
     * left null.
     */
    public static PaySence createArticle(ArticleBaseModel article) {
        PaySence instance;
        instance = new PaySence();
        instance.setSence(PayFrom.FromStore);
        if (article == null) {
            return instance;
        }
        instance.addExtraItemId(article.getId());
        instance.addExtraType(article.getItemType());
        // sceneV2 depends only on the item type; for example type 3 gives "12".
        instance.setSceneV2(PayFromV2.RewardInfoTypeConvert.convert(article.getItemType(),article.getId()));
        return instance;
    }

    /**
     * Same as the article overload without the null case, for callers that hold only id and type.
     */
    public static PaySence createArticle(int id, int type) {
        PaySence instance;
        instance = new PaySence();
        instance.setSence(PayFrom.FromStore);
        instance.addExtraItemId(id);
        instance.addExtraType(type);
        instance.setSceneV2(PayFromV2.RewardInfoTypeConvert.convert(type,id));
        return instance;
    }

    public PaySence setSence(int instance) {
        this.sence = instance;
        return this;
    }

    public PaySence setSceneV2(String instance){
        this.sceneV2 = instance;
        return  this;
    }

    /**
     * Null or empty keys are dropped; a null value is still stored under a non-empty key.
     */
    public PaySence addExtra(String key, Object value){
        if (!TextUtils.isEmpty(key)){
            extra.put(key,value);
        }
        return this;
    }

    public PaySence addExtraCount(int count) {
        return addExtra("relive_count",count);
    }

    public PaySence addExtraGameMode(int gamemode){
        return addExtra("game_mode",gamemode);
    }

    public PaySence addExtraItemId(int itemId){
        return addExtra("item_id",itemId);
    }

    public PaySence addExtraType(int type){
        return addExtra("type",type);
    }
}
