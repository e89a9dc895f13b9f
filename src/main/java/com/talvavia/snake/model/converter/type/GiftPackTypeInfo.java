/*
 * Describes store item type 15 with a fixed literal display name, the Gson type for a list of
 * PackModel, the element class, and PackModelRepo as the repo that stores these items.
 */
package com.talvavia.snake.model.converter.type;

import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.entity.article.good.articleModel.PackModel;
import com.talvavia.snake.model.repo.PackModelRepo;
import com.talvavia.snake.model.repo.base.ArticleBaseRepo;

import java.lang.reflect.Type;
import java.util.List;

public class GiftPackTypeInfo implements TypeInfo {
    @Override
    public int getType() {
        return 15;
    }

    @Override
    public String getTypeName() {
        return "礼包";
    }

    @Override
    public Type getDataListType() {
        // The anonymous TypeToken subclass keeps PackModel as the list's element type.
        return new TypeToken<List<PackModel>>() {
        }.getType();
    }

    @Override
    public Class getDataType() {
        return PackModel.class;
    }

    @Override
    public ArticleBaseRepo getRepo() {
        return PackModelRepo.getInstance();
    }
}
