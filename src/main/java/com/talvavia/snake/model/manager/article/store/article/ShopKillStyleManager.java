/*
 * Binds the level-series shop logic to KillStyleModelRepo. It re-exposes the base class's list and
 * lookup methods with KillStyleModel types. The single instance is created lazily with
 * double-checked locking.
 */
package com.talvavia.snake.model.manager.article.store.article;

import com.talvavia.snake.model.entity.article.good.articleModel.KillStyleModel;
import com.talvavia.snake.model.repo.KillStyleModelRepo;
import com.talvavia.snake.model.repo.base.AppearanceBaseRepo;

import java.util.ArrayList;
import java.util.List;

public class ShopKillStyleManager extends BaseShopHierarchialArticleManager {
    /**
     * volatile, so a thread that reads a non-null instance also sees it fully constructed.
     */
    private volatile static ShopKillStyleManager instance;

    public static ShopKillStyleManager getInstance() {
        if (instance == null) {
            synchronized (ShopKillStyleManager.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each creating an instance.
                if (instance == null)
                    instance = new ShopKillStyleManager();
            }
        }
        return instance;
    }

    private ShopKillStyleManager() {
    }

    @Override
    public AppearanceBaseRepo getRepo() {
        return KillStyleModelRepo.getInstance();
    }

    public List<KillStyleModel> getKsGroupByKsId(int baseId) {
        // The cast is unchecked: it changes only the static type, so an element of another class
        // would fail where it is used, not here.
        return (List<KillStyleModel>) getArticleGroupById(baseId);
    }

    @Override
    public KillStyleModel getConfigById(int id) {
        return (KillStyleModel) super.getConfigById(id);
    }

    public ArrayList<KillStyleModel> getKSListByIds(ArrayList<Integer> ids) {
        // The order follows the full article list, as in getListByIds, not the order of ids.
        return (ArrayList<KillStyleModel>) super.getListByIds(ids);
    }

    @Override
    public List<KillStyleModel> getRobStoreShowList() {
        return (List<KillStyleModel>) super.getRobStoreShowList();
    }

    @Override
    public List<KillStyleModel> getStoreShowList() {
        // Narrows only the return type; the level filtering is the base class's.
        return (List<KillStyleModel>) super.getStoreShowList();
    }

    @Override
    public List<KillStyleModel> getStoreShowListAssemble() {
        return (List<KillStyleModel>) super.getStoreShowListAssemble();
    }

    @Override
    public List<KillStyleModel> getStoreShowListNoAssemble() {
        return (List<KillStyleModel>) super.getStoreShowListNoAssemble();
    }

}
