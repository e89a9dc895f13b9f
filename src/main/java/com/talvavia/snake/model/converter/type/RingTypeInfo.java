/*
 * Describes article type 17 for TypeTokenManager: its code, a fixed display name, the Gson list
 * type and element class for its data, and its singleton repo. isCountable returns true for 17.
 */
package com.talvavia.snake.model.converter.type;

import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.entity.article.good.articleModel.RingModel;
import com.talvavia.snake.model.repo.RingModelRepo;
import com.talvavia.snake.model.repo.base.ArticleBaseRepo;

import java.lang.reflect.Type;
import java.util.List;

public class RingTypeInfo implements TypeInfo {
    @Override
    public int getType() {
        return 17;
    }

    @Override
    public String getTypeName() {
        return "戒指";
    }

    @Override
    public Type getDataListType() {
        // Anonymous TypeToken subclass keeps the generic element type at runtime for Gson.
        return new TypeToken<List<RingModel>>(){}.getType();
    }

    @Override
    public ArticleBaseRepo getRepo() {
        return RingModelRepo.getInstance();
    }

    @Override
    public Class getDataType() {
        return RingModel.class;
    }
}
