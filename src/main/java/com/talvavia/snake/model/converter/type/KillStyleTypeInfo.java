/*
 * Describes article type 5 for TypeTokenManager: its code, a fixed display name, the Gson list
 * type and element class for its data, and its singleton repo. Code 5 is excluded by isCountable
 * and included by isWholeAppearance, so getShow can report a show worth for it.
 */
package com.talvavia.snake.model.converter.type;

import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.entity.article.good.articleModel.KillStyleModel;
import com.talvavia.snake.model.repo.KillStyleModelRepo;
import com.talvavia.snake.model.repo.base.ArticleBaseRepo;

import java.lang.reflect.Type;
import java.util.List;

public class KillStyleTypeInfo implements TypeInfo {
    @Override
    public int getType() {
        return 5;
    }

    @Override
    public String getTypeName() {
        return "击杀效果";
    }

    @Override
    public Type getDataListType() {
        // The anonymous TypeToken subclass keeps the List element type at runtime, which Gson
        // needs to build typed elements.
        return new TypeToken<List<KillStyleModel>>(){}.getType();
    }

    @Override
    public ArticleBaseRepo getRepo() {
        return KillStyleModelRepo.getInstance();
    }

    @Override
    public Class getDataType() {
        return KillStyleModel.class;
    }
}
