/*
 * Describes store item type 41: a display name from a string resource, the Gson type for a list of
 * ChestModel, the element class, and ChestModelRepo as the repo that takes such item lists.
 */
package com.talvavia.snake.model.converter.type;

import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.config.R;
import com.talvavia.snake.model.entity.article.good.articleModel.ChestModel;
import com.talvavia.snake.model.repo.ChestModelRepo;
import com.talvavia.snake.model.repo.base.ArticleBaseRepo;
import com.talvavia.snake.resource.ResHelper;

import java.lang.reflect.Type;
import java.util.List;

public class ChestTypeInfo implements TypeInfo {
    @Override
    public int getType() {
        return 41;
    }

    @Override
    public String getTypeName() {
        return ResHelper.getString(R.string.sk_chest);
    }

    @Override
    public Type getDataListType() {
        // Subclassing TypeToken keeps the ChestModel element type, which erasure would otherwise
        // strip from List.
        return new TypeToken<List<ChestModel>>() {
        }.getType();
    }

    @Override
    public Class getDataType() {
        return ChestModel.class;
    }

    @Override
    public ArticleBaseRepo getRepo() {
        return ChestModelRepo.getInstance();
    }
}
