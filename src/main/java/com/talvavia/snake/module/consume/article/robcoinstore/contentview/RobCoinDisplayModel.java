/*
 * Supplies the item list for each tab of the coin store. getDataList maps a tab type to one shop
 * manager's list, and getDataLisAsync hands this model and the same tab type to ArticleDataLoader.
 * Pack promotions are filtered down to those whose good info allows showing in the store; the
 * other lists are returned as the managers give them.
 */
package com.talvavia.snake.module.consume.article.robcoinstore.contentview;

import com.talvavia.snake.model.entity.article.good.articleModel.KillStyleModel;
import com.talvavia.snake.model.entity.article.good.articleModel.PackModel;
import com.talvavia.snake.model.entity.article.good.articleModel.PropModel;
import com.talvavia.snake.model.entity.article.good.articleModel.RingModel;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.manager.article.store.article.ShopKillStyleManager;
import com.talvavia.snake.model.manager.article.store.article.ShopPackManager;
import com.talvavia.snake.model.manager.article.store.article.ShopPropManager;
import com.talvavia.snake.model.manager.article.store.article.ShopRingManager;
import com.talvavia.snake.model.manager.article.store.article.ShopSkinManager;
import com.talvavia.snake.module.consume.article.displayview.ArticleDataLoader;
import com.talvavia.snake.module.consume.article.displayview.IArticleDisplayModel;

import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:金币商店Model
 */
public class RobCoinDisplayModel implements IArticleDisplayModel {

    @Override
    public List getDataList(int topbarType) {
        // Type 1 gives packs, 3 kill styles, 4 props and 5 rings; any other value, including 2 or
        // 0, falls through to skins.
        switch (topbarType) {
            case 1:
                return getPackPromotions();

            case 3:
                return getKsStyles();

            case 4:
                return getPropos();

            case 5:
                return getRings();

            default:
                return getSkins();
        }
    }

    @Override
    public Single getDataLisAsync(int topbarType) {
        // The async path does no loading of its own: it passes this model and the tab type to
        // ArticleDataLoader.
        return ArticleDataLoader.loadDataList(this, topbarType);
    }

    private List<PackModel> getPackPromotions() {
        // A new list is built so that filtering never alters the manager's own list; packs whose
        // canShowInStore is false are dropped.
        List<PackModel> result = new ArrayList<>();
        List<PackModel> packList = ShopPackManager.getInstance().getRobStorePackPromotionList();
        for (PackModel model : packList) {
            if(model.getGoodInfoModel().canShowInStore()){
                result.add(model);
            }
        }
        return result;
    }

    private List<SkinModel> getSkins() {
        return ShopSkinManager.getInstance().getRobStoreShowList();
    }

    private List<RingModel> getRings() {
        // The store type 2 is passed to the ring manager as it stands.
        return ShopRingManager.getInstance().getRingsByStoreType(2);
    }

    private List<KillStyleModel> getKsStyles() {
        return ShopKillStyleManager.getInstance().getRobStoreShowList();
    }

    private List<PropModel> getPropos() {
        return ShopPropManager.getInstance().getRobStoreData();
    }

    @Override
    public String getDescription(int topbarType) {
        // The same text is returned for every tab; topbarType is ignored.
        return "暂无此项物品出售";
    }
}
