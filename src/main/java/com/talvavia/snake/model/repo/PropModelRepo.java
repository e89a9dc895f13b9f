/*
 * Extends the shared countable prop repository with a filter that keeps the props that can be
 * priced with a given price type. getGoldProList applies it with type 6, and the filter walks
 * every model's price entries to build a new list.
 */
package com.talvavia.snake.model.repo;

import com.talvavia.snake.model.entity.article.good.articleInfo.PropInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.PropModel;
import com.talvavia.snake.model.entity.article.good.belongInfo.NumBaseBelongInfoModel;
import com.talvavia.snake.model.entity.article.good.server.PriceInfoModel;
import com.talvavia.snake.model.repo.base.ArticleCountableBaseRepo;

import java.util.ArrayList;
import java.util.List;

public class PropModelRepo extends ArticleCountableBaseRepo<PropInfoModel, NumBaseBelongInfoModel, PropModel> {

    private static class SingleHolder {
        static final PropModelRepo instance = new PropModelRepo();
    }


    /**
     * A model is added once if any of its price entries has a matching type. A model with no
     * matching entry is left out.
     */
    private ArrayList<PropModel> getProListWithType(int type) {
        // A new list each call, in the same order as getAllDataList, so callers may change it
        // without touching the repository.
        ArrayList<PropModel> proModels = new ArrayList<>();
        List<PropModel> models = getAllDataList();
        for (PropModel model : models) {
            for (PriceInfoModel priceInfoModel : model.getGoodInfoModel().getPriceInfos()) {
                if (priceInfoModel.type == type) {
                    proModels.add(model);
                    // Breaking on the first match stops a model with several matching price
                    // entries from being added more than once.
                    break;
                }
            }
        }
        return proModels;
    }


    public ArrayList<PropModel> getGoldProList() {
        // Selects props that have a price entry of type 6.
        return getProListWithType(6);
    }

    public static PropModelRepo getInstance() {
        return SingleHolder.instance;
    }


}
