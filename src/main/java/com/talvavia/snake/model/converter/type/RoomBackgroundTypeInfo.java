/*
 * Describes article type 36 for TypeTokenManager: its numeric code, a display name taken from
 * string resources, the Gson list type and element class used to parse its data, and the singleton
 * repo that stores the parsed models.
 */
package com.talvavia.snake.model.converter.type;

import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.config.R;
import com.talvavia.snake.model.entity.article.good.articleModel.RoomBackgroundModel;
import com.talvavia.snake.model.repo.RoomBackgroundModelRepo;
import com.talvavia.snake.model.repo.base.ArticleBaseRepo;
import com.talvavia.snake.resource.ResHelper;

import java.lang.reflect.Type;
import java.util.List;

public class RoomBackgroundTypeInfo implements TypeInfo {
    @Override
    public int getType() {
        return 36;
    }

    @Override
    public String getTypeName() {
        // Looked up through ResHelper on each call rather than held as a literal.
        return ResHelper.getString(R.string.sk_room_background);
    }

    @Override
    public Type getDataListType() {
        return new TypeToken<List<RoomBackgroundModel>>(){}.getType();
    }

    @Override
    public ArticleBaseRepo getRepo() {
        return RoomBackgroundModelRepo.getInstance();
    }

    @Override
    public Class getDataType() {
        return RoomBackgroundModel.class;
    }
}
