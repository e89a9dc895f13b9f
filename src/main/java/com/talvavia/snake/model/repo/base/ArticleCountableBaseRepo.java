/*
 * Query layer for articles whose ownership is a BaseBelongInfoModel subtype, used in this document
 * with numeric belong info. Its show lists keep articles whose good info enables the given store
 * and canShowInStore. getMineAllList keeps those whose belong info reports belongMe. Each method
 * filters a snapshot from getAllDataList into a new list.
 */
package com.talvavia.snake.model.repo.base;

import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.entity.article.good.belongInfo.BaseBelongInfoModel;

import java.util.ArrayList;
import java.util.List;

public class ArticleCountableBaseRepo<Info, Belong extends BaseBelongInfoModel,
        Article extends ArticleBaseModel<Info, Belong>> extends ArticleBaseRepo<Info, Belong, Article> {

    /**
     * 获取商店内，且在前端中可展示的商品数据
     *
     * @return 展示的商品列表
     */
    public List<Article> getHappyStoreShowList() {
        List<Article> dataList = new ArrayList<>();
        for (Article articleModel : this.getAllDataList()) {
            // Ownership plays no part in store visibility here, so owned articles stay in the
            // list.
            if (articleModel.getGoodInfoModel().isSupportRobCoinStore() && articleModel.getGoodInfoModel().canShowInStore()) {
                dataList.add(articleModel);
            }
        }
        return dataList;
    }

    public List<Article> getMineAllList() {
        List<Article> dataList = new ArrayList<>();
        for (Article articleModel : this.getAllDataList()) {
            // An article with no belong info counts as not owned.
            if (articleModel.getBelongInfo() != null && articleModel.getBelongInfo().belongMe()) {
                dataList.add(articleModel);
            }
        }
        return dataList;
    }


    /**
     * 获取普通商店内，且在前端中可展示的商品数据
     *
     * @return 普通商店内，且在前端中可展示的商品数据
     */

    public List<Article> getNormalStoreShowList() {
        List<Article> dataList = new ArrayList<>();
        for (Article articleModel : this.getAllDataList()) {
            if (articleModel.getGoodInfoModel().isSupportNormalStore() && articleModel.getGoodInfoModel().canShowInStore()) {
                dataList.add(articleModel);
            }
        }
        return dataList;
    }
}
