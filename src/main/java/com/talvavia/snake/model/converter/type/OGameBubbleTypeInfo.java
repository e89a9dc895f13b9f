/*
 * Describes article type 46 for TypeTokenManager: its numeric code, a display name read from
 * resources, the Gson list type and element class for parsing its data, and the singleton repo
 * that holds the results.
 */
package com.talvavia.snake.model.converter.type;

import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.config.R;
import com.talvavia.snake.model.entity.article.good.articleModel.OGameBubbleModel;
import com.talvavia.snake.model.repo.OGameBubbleModelRepo;
import com.talvavia.snake.model.repo.base.ArticleBaseRepo;
import com.talvavia.snake.resource.ResHelper;

import java.lang.reflect.Type;
import java.util.List;

public class OGameBubbleTypeInfo implements TypeInfo {
    @Override
    public int getType() {
        return 46;
    }

    @Override
    public String getTypeName() {
        return ResHelper.getString(R.string.sk_ogame_bubble);
    }

    @Override
    public Type getDataListType() {
        // An anonymous TypeToken subclass is needed because List<OGameBubbleModel>.class does not
        // exist; it keeps the element type for Gson.
        return new TypeToken<List<OGameBubbleModel>>(){}.getType();
    }

    @Override
    public ArticleBaseRepo getRepo() {
        return OGameBubbleModelRepo.getInstance();
    }

    @Override
    public Class getDataType() {
        return OGameBubbleModel.class;
    }
}
