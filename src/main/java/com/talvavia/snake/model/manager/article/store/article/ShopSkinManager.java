/*
 * Ties the methods inherited from BaseShopHierarchialArticleManager to skin data by returning
 * SkinModelRepo as the repo. It narrows the returned article types to SkinModel by casting. The
 * single instance is created lazily with double-checked locking.
 */
package com.talvavia.snake.model.manager.article.store.article;

import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.repo.SkinModelRepo;
import com.talvavia.snake.model.repo.base.AppearanceBaseRepo;

import java.util.ArrayList;
import java.util.List;

public class ShopSkinManager extends BaseShopHierarchialArticleManager {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile ShopSkinManager instance = null;

    public ShopSkinManager() {}

    public static ShopSkinManager getInstance() {
        // The first check skips locking once the instance exists. The second check, inside the
        // lock, stops two racing threads from each creating an instance.
        if (instance == null) {
            synchronized(ShopSkinManager.class) {
                if (instance == null) {
                    instance = new ShopSkinManager();
                }
            }
        }

        return instance;
    }

    @Override
    public SkinModel getConfigById(int skinId) {
        return (SkinModel) super.getConfigById(skinId);
    }

    @Override
    public AppearanceBaseRepo getRepo() {
        return SkinModelRepo.getInstance();
    }

    public ArrayList<SkinModel> getSkinListByIds(ArrayList<Integer> titleIds) {
        return (ArrayList<SkinModel>) super.getListByIds(titleIds);
    }

    public List<SkinModel> getSkinGroupBySkinId(int skinId) {
        return (List<SkinModel>) super.getArticleGroupById(skinId);
    }

    @Override
    public List<SkinModel> getStoreShowList() {
        return (List<SkinModel>) super.getStoreShowList();
    }

    @Override
    public List<SkinModel> getRobStoreShowList() {
        return (List<SkinModel>) super.getRobStoreShowList();
    }

    @Override
    public List<SkinModel> getStoreShowListNoAssemble() {
        return (List<SkinModel>) super.getStoreShowListNoAssemble();
    }

    @Override
    public List<SkinModel> getStoreShowListAssemble() {
        return (List<SkinModel>) super.getStoreShowListAssemble();
    }
}
