/*
 * Describes article type 44 for TypeTokenManager: its code, a display name read from resources,
 * the Gson list type and element class, and its repo. Code 44 is excluded by isCountable and
 * included by isWholeAppearance.
 */
package com.talvavia.snake.model.converter.type;

import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.config.R;
import com.talvavia.snake.model.entity.article.good.articleModel.TeamSuitModel;
import com.talvavia.snake.model.repo.TeamSuitModelRepo;
import com.talvavia.snake.model.repo.base.ArticleBaseRepo;
import com.talvavia.snake.resource.ResHelper;

import java.lang.reflect.Type;
import java.util.List;

public class TeamSuitTypeInfo implements TypeInfo {
    @Override
    public int getType() {
        return 44;
    }

    @Override
    public String getTypeName() {
        return ResHelper.getString(R.string.sk_ogame_team_suit);
    }

    @Override
    public Type getDataListType() {
        // Anonymous TypeToken subclass keeps the List element type available at runtime for Gson.
        return new TypeToken<List<TeamSuitModel>>(){}.getType();
    }

    @Override
    public ArticleBaseRepo getRepo() {
        return TeamSuitModelRepo.getInstance();
    }

    @Override
    public Class getDataType() {
        return TeamSuitModel.class;
    }
}
