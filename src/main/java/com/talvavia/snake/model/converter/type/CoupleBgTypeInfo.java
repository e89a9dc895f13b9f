/*
 * Describes store item type 43: a display name from a string resource, the Gson type for a list of
 * CoupleBgModel, the element class, and CoupleBgModelRepo as the repo these items are saved into.
 */
package com.talvavia.snake.model.converter.type;

import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.config.R;
import com.talvavia.snake.model.entity.article.good.articleModel.CoupleBgModel;
import com.talvavia.snake.model.repo.CoupleBgModelRepo;
import com.talvavia.snake.model.repo.base.ArticleBaseRepo;
import com.talvavia.snake.resource.ResHelper;

import java.lang.reflect.Type;
import java.util.List;

public class CoupleBgTypeInfo implements TypeInfo {
    @Override
    public int getType() {
        return 43;
    }

    @Override
    public String getTypeName() {
        return ResHelper.getString(R.string.sk_user_cp_background);
    }

    @Override
    public Type getDataListType() {
        // The anonymous TypeToken subclass preserves CoupleBgModel as the element type of the
        // returned List type.
        return new TypeToken<List<CoupleBgModel>>() {
        }.getType();
    }

    @Override
    public Class getDataType() {
        return CoupleBgModel.class;
    }

    @Override
    public ArticleBaseRepo getRepo() {
        return CoupleBgModelRepo.getInstance();
    }
}
