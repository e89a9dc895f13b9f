/*
 * Queries for articles whose ownership is a UseableBaseBelongInfoModel, which can be forever or
 * limited-time. Store show lists keep only articles that the store type supports, that
 * canShowInStore and that the user does not own forever. The mine lists select by forever, limited
 * or either. Every method walks a snapshot from getAllDataList through the raw ArticleBaseModel
 * type and casts back to Article when adding.
 */
package com.talvavia.snake.model.repo.base;

import com.talvavia.snake.model.entity.article.good.GoodInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.entity.article.good.belongInfo.UseableBaseBelongInfoModel;

import java.util.ArrayList;
import java.util.List;

public class ArticleUsedBaseRepo<Info, Article extends ArticleBaseModel<Info, UseableBaseBelongInfoModel>> extends ArticleBaseRepo<Info, UseableBaseBelongInfoModel, Article> {

    /**
     * 获取商店内，且在前端中可展示的商品数据
     *
     * @return 获取商店内，且在前端中可展示的商品数据
     */
    public List<Article> getHappyStoreShowList() {
        List<Article> dataList = new ArrayList<>();
        for (ArticleBaseModel articleModel : this.getAllDataList()) {
            GoodInfoModel goodInfoModel = articleModel.getGoodInfoModel();
            // Cast to the useable belong type named in this class's bound. An article with null
            // good info or null belong info is skipped below.
            UseableBaseBelongInfoModel belongInfoModel = (UseableBaseBelongInfoModel) articleModel.getBelongInfo();
            // A forever-owned article is hidden from the store. A limited-time or unowned one
            // still shows when the store flag and canShowInStore allow it.
            if (goodInfoModel != null && belongInfoModel != null && goodInfoModel.isSupportRobCoinStore() && !belongInfoModel.isForever() && goodInfoModel.canShowInStore()) {
                dataList.add((Article) articleModel);
            }
        }
        return dataList;
    }

    public List<Article> getMineAllList() {
        List<Article> dataList = new ArrayList<>();
        for (ArticleBaseModel articleBaseModel : getAllDataList()) {
            UseableBaseBelongInfoModel belongInfoModel = (UseableBaseBelongInfoModel) articleBaseModel.getBelongInfo();
            // The union of getMineForeverList and getMineLimitList, in getAllDataList order; an
            // article that matches both appears once.
            if (belongInfoModel != null && (belongInfoModel.isForever() || belongInfoModel.isLimit())) {
                dataList.add((Article) articleBaseModel);
            }
        }
        return dataList;
    }

    /**
     * @return 获取用户永久拥有的商品列表
     */
    public List<Article> getMineForeverList() {
        List<Article> dataList = new ArrayList<>();
        for (ArticleBaseModel articleModel : this.getAllDataList()) {
            UseableBaseBelongInfoModel belongInfoModel = (UseableBaseBelongInfoModel) articleModel.getBelongInfo();
            if (belongInfoModel != null && belongInfoModel.isForever()) {
                dataList.add((Article) articleModel);
            }

        }
        return dataList;
    }

    /**
     * @return 获取用户限时拥有的商品列表
     */
    public List<Article> getMineLimitList() {
        List<Article> dataList = new ArrayList<>();
        for (ArticleBaseModel articleModel : this.getAllDataList()) {
            UseableBaseBelongInfoModel belongInfoModel = (UseableBaseBelongInfoModel) articleModel.getBelongInfo();
            if (belongInfoModel != null && belongInfoModel.isLimit()) {
                dataList.add((Article) articleModel);
            }
        }
        return dataList;
    }

    /**
     * 获取商品数据(普通商店)
     *
     * @return 商品数据(普通商店)
     */
    public List<Article> getNormalStoreShowList() {
        List<Article> dataList = new ArrayList<>();
        for (ArticleBaseModel articleModel : this.getAllDataList()) {
            GoodInfoModel goodInfoModel = articleModel.getGoodInfoModel();
            UseableBaseBelongInfoModel belongInfoModel = (UseableBaseBelongInfoModel) articleModel.getBelongInfo();
            // Same rules as getHappyStoreShowList, using the normal-store flag instead.
            if (goodInfoModel != null && belongInfoModel != null && goodInfoModel.isSupportNormalStore() && !belongInfoModel.isForever() && goodInfoModel.canShowInStore()) {
                dataList.add((Article) articleModel);
            }
        }
        return dataList;
    }
}
