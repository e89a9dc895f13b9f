/*
 * Describes article type 30 for TypeTokenManager: its code, a fixed display name, the Gson list
 * type and element class for its data, and its singleton repo. isCountable returns true for 30.
 */
package com.talvavia.snake.model.converter.type;

import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.entity.article.good.articleModel.TitleModel;
import com.talvavia.snake.model.repo.TitleModelRepo;
import com.talvavia.snake.model.repo.base.ArticleBaseRepo;

import java.lang.reflect.Type;
import java.util.List;

public class TitleTypeInfo implements TypeInfo {
    @Override
    public int getType() {
        // Map key in TypeTokenManager; must not clash with any other registered code.
        return 30;
    }

    @Override
    public String getTypeName() {
        return "称号";
    }

    @Override
    public Type getDataListType() {
        return new TypeToken<List<TitleModel>>(){}.getType();
    }

    @Override
    public ArticleBaseRepo getRepo() {
        return TitleModelRepo.getInstance();
    }

    @Override
    public Class getDataType() {
        return TitleModel.class;
    }
}
