/*
 * Describes store item type 40: a display name from a string resource, the Gson type for a list of
 * HomepageDecorateModel, the element class, and HomepageDecorateModelRepo as the repo these items
 * are saved into.
 */
package com.talvavia.snake.model.converter.type;

import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.config.R;
import com.talvavia.snake.model.entity.article.good.articleModel.HomepageDecorateModel;
import com.talvavia.snake.model.repo.HomepageDecorateModelRepo;
import com.talvavia.snake.model.repo.base.ArticleBaseRepo;
import com.talvavia.snake.resource.ResHelper;

import java.lang.reflect.Type;
import java.util.List;

public class HomepageDecorateTypeInfo implements TypeInfo {
    @Override
    public int getType() {
        return 40;
    }

    @Override
    public String getTypeName() {
        return ResHelper.getString(R.string.sk_user_homepage_decorate);
    }

    @Override
    public Type getDataListType() {
        // The anonymous TypeToken subclass preserves HomepageDecorateModel as the element type of
        // the returned List type.
        return new TypeToken<List<HomepageDecorateModel>>() {
        }.getType();
    }

    @Override
    public Class getDataType() {
        return HomepageDecorateModel.class;
    }

    @Override
    public ArticleBaseRepo getRepo() {
        return HomepageDecorateModelRepo.getInstance();
    }
}
