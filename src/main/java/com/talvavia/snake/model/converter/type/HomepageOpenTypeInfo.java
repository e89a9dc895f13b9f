/*
 * Describes store item type 42: a display name from a string resource, the Gson type for a list of
 * HomepageOpenModel, the element class, and HomepageOpenModelRepo as the repo these items are
 * saved into.
 */
package com.talvavia.snake.model.converter.type;

import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.config.R;
import com.talvavia.snake.model.entity.article.good.articleModel.HomepageOpenModel;
import com.talvavia.snake.model.repo.HomepageOpenModelRepo;
import com.talvavia.snake.model.repo.base.ArticleBaseRepo;
import com.talvavia.snake.resource.ResHelper;

import java.lang.reflect.Type;
import java.util.List;

public class HomepageOpenTypeInfo implements TypeInfo {
    @Override
    public int getType() {
        return 42;
    }

    @Override
    public String getTypeName() {
        return ResHelper.getString(R.string.sk_user_homepage_open);
    }

    @Override
    public Type getDataListType() {
        // The anonymous subclass carries the generic argument, so the result is List of
        // HomepageOpenModel rather than a raw List.
        return new TypeToken<List<HomepageOpenModel>>() {
        }.getType();
    }

    @Override
    public Class getDataType() {
        return HomepageOpenModel.class;
    }

    @Override
    public ArticleBaseRepo getRepo() {
        return HomepageOpenModelRepo.getInstance();
    }
}
