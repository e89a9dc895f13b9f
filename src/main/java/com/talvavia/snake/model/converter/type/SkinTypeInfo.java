/*
 * Describes article type 3 for TypeTokenManager: its code, a fixed display name, the Gson list
 * type and element class, and its repo. Code 3 is excluded by isCountable and included by
 * isWholeAppearance.
 */
package com.talvavia.snake.model.converter.type;

import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.repo.SkinModelRepo;
import com.talvavia.snake.model.repo.base.ArticleBaseRepo;

import java.lang.reflect.Type;
import java.util.List;

public class SkinTypeInfo implements TypeInfo {
    @Override
    public int getType() {
        // TypeTokenManager keys its registry by this value, so it must stay unique.
        return 3;
    }

    @Override
    public String getTypeName() {
        return "皮肤";
    }

    @Override
    public Type getDataListType() {
        return new TypeToken<List<SkinModel>>(){}.getType();
    }

    @Override
    public ArticleBaseRepo getRepo() {
        return SkinModelRepo.getInstance();
    }

    @Override
    public Class getDataType() {
        return SkinModel.class;
    }
}
