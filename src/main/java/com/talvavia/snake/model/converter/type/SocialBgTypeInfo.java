/*
 * Describes article type 47 for TypeTokenManager: its numeric code, a display name read from
 * string resources, the Gson list type and element class for its data, and the singleton repo that
 * stores the parsed models.
 */
package com.talvavia.snake.model.converter.type;

import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.config.R;
import com.talvavia.snake.model.entity.article.good.articleModel.SocialBgModel;
import com.talvavia.snake.model.repo.SocialBgModelRepo;
import com.talvavia.snake.model.repo.base.ArticleBaseRepo;
import com.talvavia.snake.resource.ResHelper;

import java.lang.reflect.Type;
import java.util.List;

public class SocialBgTypeInfo implements TypeInfo {
    @Override
    public int getType() {
        return 47;
    }

    @Override
    public String getTypeName() {
        // Resolved through ResHelper from a resource each time the name is requested.
        return ResHelper.getString(R.string.sk_social_bg);
    }

    @Override
    public Type getDataListType() {
        return new TypeToken<List<SocialBgModel>>(){}.getType();
    }

    @Override
    public ArticleBaseRepo getRepo() {
        return SocialBgModelRepo.getInstance();
    }

    @Override
    public Class getDataType() {
        return SocialBgModel.class;
    }
}
