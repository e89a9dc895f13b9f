/*
 * Describes store item type 28 with a fixed literal display name, the Gson type for a list of
 * GamePropModel, the element class, and GamePropModelRepo as the repo that stores these items.
 */
package com.talvavia.snake.model.converter.type;

import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.entity.article.good.articleModel.GamePropModel;
import com.talvavia.snake.model.repo.GamePropModelRepo;
import com.talvavia.snake.model.repo.base.ArticleBaseRepo;

import java.lang.reflect.Type;
import java.util.List;

public class GamePropTypeInfo implements TypeInfo {
    @Override
    public int getType() {
        return 28;
    }

    @Override
    public String getTypeName() {
        return "游戏道具";
    }

    @Override
    public Type getDataListType() {
        // The anonymous TypeToken subclass keeps the GamePropModel element type through erasure.
        return new TypeToken<List<GamePropModel>>() {
        }.getType();
    }

    @Override
    public Class getDataType() {
        return GamePropModel.class;
    }

    @Override
    public ArticleBaseRepo getRepo() {
        return GamePropModelRepo.getInstance();
    }
}
