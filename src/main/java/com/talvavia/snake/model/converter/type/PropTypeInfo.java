/*
 * Describes article type 7 for TypeTokenManager: its code, a fixed display name, the Gson list
 * type and element class for its data, and its singleton repo. isCountable returns true for code
 * 7.
 */
package com.talvavia.snake.model.converter.type;

import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.entity.article.good.articleModel.PropModel;
import com.talvavia.snake.model.repo.PropModelRepo;
import com.talvavia.snake.model.repo.base.ArticleBaseRepo;

import java.lang.reflect.Type;
import java.util.List;

public class PropTypeInfo implements TypeInfo {
    @Override
    public int getType() {
        // Map key in TypeTokenManager; codes must be unique across registered types.
        return 7;
    }

    @Override
    public String getTypeName() {
        return "道具";
    }

    @Override
    public Type getDataListType() {
        return new TypeToken<List<PropModel>>(){}.getType();
    }

    @Override
    public ArticleBaseRepo getRepo() {
        return PropModelRepo.getInstance();
    }

    @Override
    public Class getDataType() {
        return PropModel.class;
    }
}
