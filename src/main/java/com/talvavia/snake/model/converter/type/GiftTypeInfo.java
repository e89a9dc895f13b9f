/*
 * Describes store item type 9 with a fixed literal display name, the Gson list and element types
 * for GiftModel, and GiftModelRepo as its repo; SaveServerDataProcessor runs type 9 lists through
 * its version filter before saving.
 */
package com.talvavia.snake.model.converter.type;

import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel;
import com.talvavia.snake.model.repo.GiftModelRepo;
import com.talvavia.snake.model.repo.base.ArticleBaseRepo;

import java.lang.reflect.Type;
import java.util.List;

public class GiftTypeInfo implements TypeInfo {
    @Override
    public int getType() {
        return 9;
    }

    @Override
    public String getTypeName() {
        return "礼物";
    }

    @Override
    public Type getDataListType() {
        // The anonymous TypeToken subclass keeps GiftModel as the element type.
        return new TypeToken<List<GiftModel>>() {
        }.getType();
    }

    @Override
    public Class getDataType() {
        return GiftModel.class;
    }

    @Override
    public ArticleBaseRepo getRepo() {
        return GiftModelRepo.getInstance();
    }
}
