/*
 * Describes store item type 24 with a fixed literal display name, the Gson type for a list of
 * CardBagModel, the element class, and CardBagModelRepo as the repo that stores these items.
 */
package com.talvavia.snake.model.converter.type;

import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.entity.article.good.articleModel.CardBagModel;
import com.talvavia.snake.model.repo.CardBagModelRepo;
import com.talvavia.snake.model.repo.base.ArticleBaseRepo;

import java.lang.reflect.Type;
import java.util.List;

public class CardBagTypeInfo implements TypeInfo {
    @Override
    public int getType() {
        return 24;
    }

    @Override
    public String getTypeName() {
        return "寻宝卡包";
    }

    @Override
    public Type getDataListType() {
        // The anonymous subclass captures the full generic type, which List.class alone would
        // lose.
        return new TypeToken<List<CardBagModel>>() {
        }.getType();
    }

    @Override
    public Class getDataType() {
        return CardBagModel.class;
    }

    @Override
    public ArticleBaseRepo getRepo() {
        return CardBagModelRepo.getInstance();
    }
}
