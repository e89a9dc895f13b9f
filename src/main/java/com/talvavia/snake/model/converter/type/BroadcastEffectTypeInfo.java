/*
 * Describes store item type 39: a display name loaded from a string resource, the Gson type for a
 * list of BroadcastEffectModel, the element class, and BroadcastEffectModelRepo as the repo whose
 * saveUpdateSourceData receives such lists.
 */
package com.talvavia.snake.model.converter.type;

import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.config.R;
import com.talvavia.snake.model.entity.article.good.articleModel.BroadcastEffectModel;
import com.talvavia.snake.model.repo.BroadcastEffectModelRepo;
import com.talvavia.snake.model.repo.base.ArticleBaseRepo;
import com.talvavia.snake.resource.ResHelper;

import java.lang.reflect.Type;
import java.util.List;

public class BroadcastEffectTypeInfo implements TypeInfo {
    @Override
    public int getType() {
        return 39;
    }

    @Override
    public String getTypeName() {
        return ResHelper.getString(R.string.sk_broadacast_effect);
    }

    @Override
    public Type getDataListType() {
        // An anonymous TypeToken subclass is needed because erasure would otherwise drop the
        // element type from List.
        return new TypeToken<List<BroadcastEffectModel>>() {
        }.getType();
    }

    @Override
    public Class getDataType() {
        return BroadcastEffectModel.class;
    }

    @Override
    public ArticleBaseRepo getRepo() {
        return BroadcastEffectModelRepo.getInstance();
    }
}
