/*
 * Reads props from PropModelRepo, filters out the red-pack props, and answers and clears the
 * store's new-tag hint. A prop whose get method is -1 counts as hidden: it is left out of the
 * new-tag check but is still included when tags are reset.
 */
package com.talvavia.snake.model.manager.article.store.article;

import com.talvavia.snake.app.config.impl.NewTagHelper;
import com.talvavia.snake.model.entity.article.good.articleModel.PropModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.repo.PropModelRepo;

import java.util.ArrayList;
import java.util.List;

public class ShopPropManager {
    private static class SingletonHolder {
        private final static ShopPropManager instance = new ShopPropManager();
    }

    public static ShopPropManager getInstance() {
        return SingletonHolder.instance;
    }

    public List<PropModel> getAllData() {
        return PropModelRepo.getInstance().getAllDataList();
    }

    public PropModel getDataById(int itemId) {
        return PropModelRepo.getInstance().getDataById(itemId);
    }

    public List<PropModel> getNormalStoreData() {
        return PropModelRepo.getInstance().getNormalStoreAllList();
    }

    public List<PropModel> getRobStoreData() {
        return PropModelRepo.getInstance().getHappyStoreAllList();
    }

    /**
     * 获得所有的红包列表
     */
    public List<PropModel> getAllRedPackList() {
        // Each call builds a fresh ArrayList in repo order, but the prop objects in it are the
        // repo's own instances.
        List<PropModel> all = getAllData();
        List<PropModel> res = new ArrayList<>();
        for (PropModel data : all) {
            // 道具类型 2 为红包
            if (data.getInfo().getPropType() == 2) {
                res.add(data);
            }
        }
        return res;
    }

    /**
     * 商店是否有新配置
     */
    public boolean hasNewStoreConfig() {
        for (PropModel propModel : PropModelRepo.getInstance().getAllDataList()) {
            // Returns true as soon as one prop is both new and not hidden; an empty repo gives
            // false.
            if (propModel.isNew() && !isNeedHide(propModel)) return true;
        }
        return false;
    }

    /**
     * Hidden means the good info's get method equals -1.
     */
    public boolean isNeedHide(ArticleBaseModel model) {
        return model.getGoodInfoModel().getGet_method() == -1;
    }

    /**
     * 重置tab页面new标签的状态
     */
    public void resetNewTipFlag() {
        NewTagHelper.resetNewTag(PropModelRepo.getInstance().getAllDataList());
    }
}
