/*
 * Singleton repository of title articles with the ownership queries of ArticleUsedBaseRepo, plus a
 * store list filtered only by visibility.
 */
package com.talvavia.snake.model.repo;

import com.talvavia.snake.model.entity.article.good.articleInfo.TitleInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.TitleModel;
import com.talvavia.snake.model.repo.base.ArticleUsedBaseRepo;

import java.util.ArrayList;
import java.util.List;

public class TitleModelRepo extends ArticleUsedBaseRepo<TitleInfoModel, TitleModel> {

    public static TitleModelRepo getInstance() {
        return SingleHolder.instance;
    }

    public List<TitleModel> getStoreShowList(){
        List<TitleModel> dataList = new ArrayList<>();
        for (TitleModel titleModel : getAllDataList()) {
            // Only canShowInStore decides here. Neither the store type nor ownership is checked,
            // so forever-owned titles stay in this list, unlike in getNormalStoreShowList.
            if (titleModel.getGoodInfoModel().canShowInStore()) {
                dataList.add(titleModel);
            }
        }
        return dataList;
    }

    private static class SingleHolder {
        static final TitleModelRepo instance = new TitleModelRepo();
    }

}
