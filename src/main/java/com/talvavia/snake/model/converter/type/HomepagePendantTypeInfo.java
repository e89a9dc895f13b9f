/*
 * Describes store item type 48: a display name from a string resource, the Gson type for a list of
 * HomepagePendantModel, the element class, and HomepagePendantModelRepo as the repo these items
 * are saved into.
 */
package com.talvavia.snake.model.converter.type;

import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.config.R;
import com.talvavia.snake.model.entity.article.good.articleModel.HomepagePendantModel;
import com.talvavia.snake.model.repo.HomepagePendantModelRepo;
import com.talvavia.snake.model.repo.base.ArticleBaseRepo;
import com.talvavia.snake.resource.ResHelper;

import java.lang.reflect.Type;
import java.util.List;

public class HomepagePendantTypeInfo implements TypeInfo {
    @Override
    public int getType() {
        return 48;
    }

    @Override
    public String getTypeName() {
        return ResHelper.getString(R.string.sk_user_homepage_pendant);
    }

    @Override
    public Type getDataListType() {
        // Subclassing TypeToken keeps HomepagePendantModel, which erasure would otherwise strip
        // from the List type.
        return new TypeToken<List<HomepagePendantModel>>() {
        }.getType();
    }

    @Override
    public Class getDataType() {
        return HomepagePendantModel.class;
    }

    @Override
    public ArticleBaseRepo getRepo() {
        return HomepagePendantModelRepo.getInstance();
    }
}
