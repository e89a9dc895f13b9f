/*
 * Keeps ownership records for every article type in one static two-level map, first by item type
 * and then by article id. get and set both call checkExist first, which creates the inner map for
 * a new item type, so the outer lookup always finds a map. Records are shared by all callers, and
 * nothing here removes them.
 */
package com.talvavia.snake.model.repo.base;

import com.talvavia.snake.lib.crashlog.CrashLog;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.entity.article.good.belongInfo.BaseBelongInfoModel;

import java.util.HashMap;

/**
 * 商品库存的管理类,保存多种不同类型的商品库存数据
 */

public class BelongRepo {

    /**
     * The outer key is getItemType and the inner key is getId. Values are stored as the base type
     * and cast back in get.
     */
    private static HashMap<Integer, HashMap<Integer, BaseBelongInfoModel>> belongHashMap = new HashMap<>();

    private static <Belong extends BaseBelongInfoModel> void checkExist(ArticleBaseModel<?, Belong> articleBaseModel) {
        if (belongHashMap.get(articleBaseModel.getItemType()) == null) {
            belongHashMap.put(articleBaseModel.getItemType(), new HashMap<Integer, BaseBelongInfoModel>());
        }
    }

    public static <Belong extends BaseBelongInfoModel>
    Belong get(ArticleBaseModel<?, Belong> articleBaseModel) {
        checkExist(articleBaseModel);

        try {
            HashMap<Integer, BaseBelongInfoModel> hashMap = belongHashMap.get(articleBaseModel.getItemType());
            if (hashMap != null) {
                // The cast is unchecked, so a record stored with a different Belong type under the
                // same keys surfaces as a ClassCastException at the caller, not here.
                return (Belong) (hashMap.get(articleBaseModel.getId()));
            }
        } catch (Throwable e) {
            // Any error is logged through CrashLog, and get then falls back to null.
            CrashLog.logException(e);
        }
        return null;
    }

    public static <Belong extends BaseBelongInfoModel>
    void set(ArticleBaseModel<?, Belong> articleBaseModel, Belong belongInfoModel) {
        checkExist(articleBaseModel);

        HashMap<Integer, BaseBelongInfoModel> hashMap = belongHashMap.get(articleBaseModel.getItemType());
        if (hashMap != null) {
            // Replaces any earlier record for this article.
            hashMap.put(articleBaseModel.getId(), belongInfoModel);
        }
    }
}
