/*
 * Describes store item type 49: a display name from a string resource, the Gson type for a list of
 * EndlessBgModel, the element class, and EndlessBgModelRepo as the repo these items are saved
 * into.
 */
package com.talvavia.snake.model.converter.type;

import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.config.R;
import com.talvavia.snake.model.entity.article.good.articleModel.EndlessBgModel;
import com.talvavia.snake.model.repo.EndlessBgModelRepo;
import com.talvavia.snake.model.repo.base.ArticleBaseRepo;
import com.talvavia.snake.resource.ResHelper;

import java.lang.reflect.Type;
import java.util.List;

public class EndlessBgTypeInfo implements TypeInfo {
    @Override
    public int getType() {
        return 49;
    }

    @Override
    public String getTypeName() {
        return ResHelper.getString(R.string.sk_endless_background);
    }

    @Override
    public Type getDataListType() {
        // The anonymous subclass carries the generic argument, so the returned Type is List of
        // EndlessBgModel rather than a raw List.
        return new TypeToken<List<EndlessBgModel>>() {
        }.getType();
    }

    @Override
    public Class getDataType() {
        return EndlessBgModel.class;
    }

    @Override
    public ArticleBaseRepo getRepo() {
        return EndlessBgModelRepo.getInstance();
    }
}
