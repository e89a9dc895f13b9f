/*
 * Describes article type 4 for TypeTokenManager: its code, a fixed display name, the Gson list
 * type and element class for its data, and the singleton repo holding the parsed models.
 * isMaterial returns true for code 4.
 */
package com.talvavia.snake.model.converter.type;

import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinMaterialModel;
import com.talvavia.snake.model.repo.SkinMaterialModelRepo;
import com.talvavia.snake.model.repo.base.ArticleBaseRepo;

import java.lang.reflect.Type;
import java.util.List;

public class SkinChipTypeInfo implements TypeInfo {
    @Override
    public int getType() {
        return 4;
    }

    @Override
    public String getTypeName() {
        return "皮肤碎片";
    }

    @Override
    public Type getDataListType() {
        // The anonymous subclass captures List<SkinMaterialModel> so Gson can produce typed
        // elements.
        return new TypeToken<List<SkinMaterialModel>>(){}.getType();
    }

    @Override
    public ArticleBaseRepo getRepo() {
        return SkinMaterialModelRepo.getInstance();
    }

    @Override
    public Class getDataType() {
        return SkinMaterialModel.class;
    }
}
