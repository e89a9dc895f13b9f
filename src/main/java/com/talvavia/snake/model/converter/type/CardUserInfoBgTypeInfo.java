/*
 * Describes store item type 37: a display name from a string resource, the Gson type for a list of
 * CardUserInfoBgModel, the element class, and CardUserInfoBgModelRepo as the repo these items are
 * saved into.
 */
package com.talvavia.snake.model.converter.type;

import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.config.R;
import com.talvavia.snake.model.entity.article.good.articleModel.CardUserInfoBgModel;
import com.talvavia.snake.model.repo.CardUserInfoBgModelRepo;
import com.talvavia.snake.model.repo.base.ArticleBaseRepo;
import com.talvavia.snake.resource.ResHelper;

import java.lang.reflect.Type;
import java.util.List;

public class CardUserInfoBgTypeInfo implements TypeInfo {
    @Override
    public int getType() {
        return 37;
    }

    @Override
    public String getTypeName() {
        // Resolved through ResHelper on every call rather than being stored in a field.
        return ResHelper.getString(R.string.sk_room_card_user_info_bg);
    }

    @Override
    public Type getDataListType() {
        return new TypeToken<List<CardUserInfoBgModel>>() {
        }.getType();
    }

    @Override
    public Class getDataType() {
        return CardUserInfoBgModel.class;
    }

    @Override
    public ArticleBaseRepo getRepo() {
        return CardUserInfoBgModelRepo.getInstance();
    }
}
