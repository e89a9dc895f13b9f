/*
 * Describes article type 26 for TypeTokenManager: its code, a fixed display name, the Gson list
 * type and element class for its data, and its singleton repo. isCountable returns true for 26.
 */
package com.talvavia.snake.model.converter.type;

import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.entity.article.good.articleModel.VipCardModel;
import com.talvavia.snake.model.repo.VipCardModelRepo;
import com.talvavia.snake.model.repo.base.ArticleBaseRepo;

import java.lang.reflect.Type;
import java.util.List;

public class VipTypeInfo implements TypeInfo {
    @Override
    public int getType() {
        return 26;
    }

    @Override
    public String getTypeName() {
        return "会员卡";
    }

    @Override
    public Type getDataListType() {
        // The anonymous subclass keeps List<VipCardModel> at runtime so Gson can build typed
        // elements.
        return new TypeToken<List<VipCardModel>>(){}.getType();
    }

    @Override
    public ArticleBaseRepo getRepo() {
        return VipCardModelRepo.getInstance();
    }

    @Override
    public Class getDataType() {
        return VipCardModel.class;
    }
}
