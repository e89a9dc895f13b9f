/*
 * Describes store item type 12 with a fixed literal display name, the Gson type for a list of
 * HeadFrameModel, the element class, and HeadFrameModelRepo as the repo that stores these items.
 */
package com.talvavia.snake.model.converter.type;

import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.entity.article.good.articleModel.HeadFrameModel;
import com.talvavia.snake.model.repo.HeadFrameModelRepo;
import com.talvavia.snake.model.repo.base.ArticleBaseRepo;

import java.lang.reflect.Type;
import java.util.List;

public class HeadFrameTypeInfo implements TypeInfo {
    @Override
    public int getType() {
        return 12;
    }

    @Override
    public String getTypeName() {
        return "头像框";
    }

    @Override
    public Type getDataListType() {
        // Subclassing TypeToken anonymously keeps HeadFrameModel, which erasure would drop from
        // List.
        return new TypeToken<List<HeadFrameModel>>() {
        }.getType();
    }

    @Override
    public Class getDataType() {
        return HeadFrameModel.class;
    }

    @Override
    public ArticleBaseRepo getRepo() {
        return HeadFrameModelRepo.getInstance();
    }
}
