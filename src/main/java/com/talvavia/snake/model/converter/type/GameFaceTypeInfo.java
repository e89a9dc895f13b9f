/*
 * Describes store item type 35 with a fixed literal display name, the Gson type for a list of
 * GameFaceModel, the element class, and GameFaceModelRepo as the repo that stores these items.
 */
package com.talvavia.snake.model.converter.type;

import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.entity.article.good.articleModel.GameFaceModel;
import com.talvavia.snake.model.repo.GameFaceModelRepo;
import com.talvavia.snake.model.repo.base.ArticleBaseRepo;

import java.lang.reflect.Type;
import java.util.List;

public class GameFaceTypeInfo implements TypeInfo {
    @Override
    public int getType() {
        return 35;
    }

    @Override
    public String getTypeName() {
        return "表情";
    }

    @Override
    public Type getDataListType() {
        // Subclassing TypeToken anonymously keeps GameFaceModel, which a plain List class would
        // lose.
        return new TypeToken<List<GameFaceModel>>() {
        }.getType();
    }

    @Override
    public Class getDataType() {
        return GameFaceModel.class;
    }

    @Override
    public ArticleBaseRepo getRepo() {
        return GameFaceModelRepo.getInstance();
    }
}
