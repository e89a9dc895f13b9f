/*
 * Describes article type 6 for the registry in TypeTokenManager: its numeric code, a fixed display
 * name, the Gson list type and element class used to parse its data, and the singleton repo that
 * holds the parsed models. isMaterial returns true for code 6.
 */
package com.talvavia.snake.model.converter.type;

import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.entity.article.good.articleModel.KSMaterialModel;
import com.talvavia.snake.model.repo.KSMaterialModelRepo;
import com.talvavia.snake.model.repo.base.ArticleBaseRepo;

import java.lang.reflect.Type;
import java.util.List;

public class KillStyleChipTypeInfo implements TypeInfo {

    @Override
    public int getType() {
        // TypeTokenManager keys its map by this value, so another TypeInfo returning 6 would
        // replace this one.
        return 6;
    }

    @Override
    public String getTypeName() {
        return "击杀效果碎片";
    }

    @Override
    public Type getDataListType() {
        return new TypeToken<List<KSMaterialModel>>(){}.getType();
    }

    @Override
    public ArticleBaseRepo getRepo() {
        return KSMaterialModelRepo.getInstance();
    }

    @Override
    public Class getDataType() {
        return KSMaterialModel.class;
    }
}
