/*
 * Describes article type 45 for TypeTokenManager: its numeric code, a display name read from
 * resources, the Gson list type and element class used to parse its data, and the singleton repo
 * that stores the parsed models.
 */
package com.talvavia.snake.model.converter.type;

import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.config.R;
import com.talvavia.snake.model.entity.article.good.articleModel.OGameBroadcastModel;
import com.talvavia.snake.model.repo.OGameBroadcastModelRepo;
import com.talvavia.snake.model.repo.base.ArticleBaseRepo;
import com.talvavia.snake.resource.ResHelper;

import java.lang.reflect.Type;
import java.util.List;

public class OGameBroadcastTypeInfo implements TypeInfo {
    @Override
    public int getType() {
        return 45;
    }

    @Override
    public String getTypeName() {
        // Resolved through ResHelper from a string resource on every call, so the name is not
        // cached here.
        return ResHelper.getString(R.string.sk_ogame_broadcast);
    }

    @Override
    public Type getDataListType() {
        return new TypeToken<List<OGameBroadcastModel>>(){}.getType();
    }

    @Override
    public ArticleBaseRepo getRepo() {
        return OGameBroadcastModelRepo.getInstance();
    }

    @Override
    public Class getDataType() {
        return OGameBroadcastModel.class;
    }
}
