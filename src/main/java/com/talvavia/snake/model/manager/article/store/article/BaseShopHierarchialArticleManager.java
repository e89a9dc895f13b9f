/*
 * Base for shop managers whose appearances come in level series. A subclass supplies the repo, and
 * every method reads from it. The core routine, getStoreShowList, narrows the on-sale list to the
 * next level the user can still get in each series. The assemble and no-assemble variants, the
 * new-tag checks and the resets build on its result. Series are found through the repo's
 * same-group lookups, and only permanent ownership counts. Other helpers look models up by id and
 * count distinct series on sale.
 */
package com.talvavia.snake.model.manager.article.store.article;

import com.talvavia.snake.app.config.impl.NewTagHelper;
import com.talvavia.snake.model.entity.article.good.articleInfo.LookBaseModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.AppearanceArticleBaseModel;
import com.talvavia.snake.model.repo.base.AppearanceBaseRepo;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseShopHierarchialArticleManager {
    public abstract AppearanceBaseRepo getRepo();

    /**
     * Returns the repo's happy-store list unchanged, with no level filtering.
     */
    @SuppressWarnings("unchecked")
    public List<? extends AppearanceArticleBaseModel> getRobStoreShowList() {
        return getRepo().getHappyStoreShowList();
    }

    @SuppressWarnings("unchecked")
    public List<? extends AppearanceArticleBaseModel> getStoreShowList() {
        List<? extends AppearanceArticleBaseModel> onSaleArticles = getRepo().getNormalStoreShowList();
        List<AppearanceArticleBaseModel> result = new ArrayList<>();
        // The full list is loaded once and passed into each same-group lookup below, so it isn't
        // fetched again per item.
        List<AppearanceArticleBaseModel> allArticles = getRepo().getAllDataList();

        // 同一外观可能有多个等级，只展示下一个可获得的等级
        for (AppearanceArticleBaseModel showModel : onSaleArticles) {
            Integer level = ((LookBaseModel) showModel.getInfo()).getLevel();
            Integer ownerLevel = 0;
            List<AppearanceArticleBaseModel> sameGroupArticle = getRepo().getSameGroupList(allArticles, showModel.getId());
            for (AppearanceArticleBaseModel sameGroupModel : sameGroupArticle) {
                // Time-limited ownership is skipped, so a rented level doesn't move the series
                // forward.
                if (!sameGroupModel.getBelongInfo().isForever()) {
                    continue;
                }
                // 取永久持有的最高等级
                Integer level1 = ((LookBaseModel) sameGroupModel.getInfo()).getLevel();
                if (level1 > ownerLevel) {
                    ownerLevel = level1;
                }
            }
            // The group size is used as the top level, which assumes levels in a series run from 1
            // to n.
            Integer groupMaxLevel = sameGroupArticle.size();

            //未持有任何等级时只展示1级
            if ((ownerLevel == 0 && level != 1)
                    //部分持有时只展示持有等级的下一级
                    || (ownerLevel < groupMaxLevel && ownerLevel > 0 && level != ownerLevel + 1)
                    //已满级不展示
                    || (ownerLevel == groupMaxLevel)) {
                continue;
            }
            result.add(showModel);
        }

        return result;
    }

    @SuppressWarnings("unchecked")
    public List<? extends AppearanceArticleBaseModel> getStoreShowListAssemble() {
        // Works on the new list built by getStoreShowList, so removing items leaves the repo's
        // lists untouched. Only items whose get_method is 2 survive.
        List<? extends AppearanceArticleBaseModel> returnList = getStoreShowList();
        for (int i = 0; i < returnList.size(); i++) {
            if (returnList.get(i).getGoodInfoModel().getGet_method() != 2) {
                returnList.remove(i);
                // Steps back after a removal so that the element which shifted into slot i is
                // checked as well.
                i--;
            }
        }
        return returnList;
    }

    @SuppressWarnings("unchecked")
    public List<? extends AppearanceArticleBaseModel> getStoreShowListNoAssemble() {
        // The opposite filter of getStoreShowListAssemble: keeps items whose get_method is
        // anything but 2.
        List<? extends AppearanceArticleBaseModel> returnList = getStoreShowList();
        for (int i = 0; i < returnList.size(); i++) {
            if (returnList.get(i).getGoodInfoModel().getGet_method() == 2) {
                returnList.remove(i);
                i--;
            }
        }
        return returnList;
    }

    public int getMaxLevel(int baseId) {
        List<? extends AppearanceArticleBaseModel> models = getArticleGroupById(baseId);
        // Returns 0 when the repo gives no group.
        return models != null ? models.size() : 0;
    }

    /**
     * @return 是否拥有同系列的外观
     */
    public boolean hasOwnSuchArticleSeries(int baseId) {
        List<? extends AppearanceArticleBaseModel> models = getRepo().getSameGroupListByBaseId(baseId);
        // Returns true as soon as any member of the series is owned forever; scanning backwards
        // only changes which member is found first. An empty series gives false.
        for (int i = models.size() - 1; i >= 0; i--) {
            AppearanceArticleBaseModel model = models.get(i);
            if (model.getBelongInfo().isForever()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取多等级的上架商品
     */
    public List<? extends AppearanceArticleBaseModel> getOnOfferMultiLevelArticleInfo() {
        List<AppearanceArticleBaseModel> result = new ArrayList<>();
        List<? extends AppearanceArticleBaseModel> manualModels = getStoreShowList();
        for (AppearanceArticleBaseModel model : manualModels) {
            // Limited articles are skipped, and of the rest only those whose series has more than
            // one level are kept.
            if (((LookBaseModel) model.getInfo()).isLimit()) {
                continue;
            }
            List<? extends AppearanceArticleBaseModel> models = getArticleGroupById(model.getId());
            if (models.size() > 1) {
                result.add(model);
            }
        }
        return result;
    }

    //获得对应id的外观列表
    public List<? extends AppearanceArticleBaseModel> getArticleGroupById(int baseId) {
        return getRepo().getSameGroupList(baseId);
    }

    public List<AppearanceArticleBaseModel> getAllArticleList() {
        return getRepo().getAllDataList();
    }

    public void resetStoreNewTipFlagAssemble() {
        // Clears new tags only on the items shown in the assemble list, not on the rest of the
        // store.
        NewTagHelper.resetNewTag(getStoreShowListAssemble());
    }

    public void resetStoreNewTipFlagNoAssemble() {
        NewTagHelper.resetNewTag(getStoreShowListNoAssemble());
    }

    public void resetRobStoreNewTipFlag() {
        // Resets across the full happy-store list, including items the show list leaves out.
        NewTagHelper.resetNewTag(getRepo().getHappyStoreAllList());
    }

    public void resetStoreNewTipFlag() {
        // Uses the full normal-store list, so levels hidden by getStoreShowList are cleared too.
        NewTagHelper.resetNewTag(getRepo().getNormalStoreAllList());
    }


    public boolean hasNewRobinStoreConfig() {
        // Checked against the show lists, so a new tag on a level that isn't shown doesn't count.
        return NewTagHelper.containNewTag(getRobStoreShowList());
    }

    public boolean hasNewStoreConfig() {
        return NewTagHelper.containNewTag(getStoreShowList());
    }

    public boolean hasNewStoreConfigAssemble() {
        return NewTagHelper.containNewTag(getStoreShowListAssemble());
    }

    public boolean hasNewStoreConfigNoAssemble() {
        return NewTagHelper.containNewTag(getStoreShowListNoAssemble());
    }

    public AppearanceArticleBaseModel getConfigById(int id) {
        return getRepo().getDataById(id);
    }

    //按id筛选外观，顺序与全部外观列表一致
    public ArrayList<? extends AppearanceArticleBaseModel> getListByIds(ArrayList<Integer> ids) {
        ArrayList<AppearanceArticleBaseModel> list = new ArrayList<>();
        // The result keeps the order of getAllArticleList. A duplicate id adds its model only
        // once, and ids with no model are dropped.
        List<AppearanceArticleBaseModel> allSkinModels = getAllArticleList();
        for (AppearanceArticleBaseModel model : allSkinModels) {
            for (Integer id : ids) {
                if (id == model.getId()) {
                    list.add(model);
                    break;
                }
            }
        }
        return list;
    }

    //按id筛选外观，保持ids的顺序
    public ArrayList<? extends AppearanceArticleBaseModel> getListByIdsKeepOrder(ArrayList<Integer> ids) {
        ArrayList<AppearanceArticleBaseModel> list = new ArrayList<>();
        List<AppearanceArticleBaseModel> allSkinModels = getAllArticleList();
        // The result follows the order of ids, so a repeated id adds its model again. Ids that
        // aren't found are dropped.
        for (Integer id : ids) {
            for (AppearanceArticleBaseModel model : allSkinModels) {
                if (id == model.getId()) {
                    list.add(model);
                    break;
                }
            }
        }
        return list;
    }

    //上架商品总数
    public int getArticleCountOnOffer() {
        // Counts series rather than levels. An article with base_level_id of 0 or less counts
        // under its own id, and a leveled one counts under its base id, added once. Example: three
        // levels with base 10 plus a standalone article 20 give ids [10, 20], so the count is 2.
        List<Integer> ids = new ArrayList<>();
        List<? extends AppearanceArticleBaseModel> manualModels = getRepo().getNormalStoreAllList();
        for (AppearanceArticleBaseModel model : manualModels) {
            // Only articles for which canShowInStore holds are counted.
            if (!model.getGoodInfoModel().canShowInStore()) {
                continue;
            }
            if (((LookBaseModel) model.getInfo()).getBase_level_id() <= 0) {
                ids.add(model.getId());
            } else {
                if (!ids.contains(((LookBaseModel) model.getInfo()).getBase_level_id())) {
                    ids.add(((LookBaseModel) model.getInfo()).getBase_level_id());
                }
            }
        }
        return ids.size();
    }

    public int getArticleCountOnOfferAssemble() {
        // The same series count as getArticleCountOnOffer, limited to articles whose get_method is
        // 2.
        List<Integer> ids = new ArrayList<>();
        List<? extends AppearanceArticleBaseModel> manualModels = getRepo().getNormalStoreAllList();
        for (AppearanceArticleBaseModel model : manualModels) {
            if (!model.getGoodInfoModel().canShowInStore()) {
                continue;
            }
            if (model.getGoodInfoModel().getGet_method() == 2) {
                if (((LookBaseModel) model.getInfo()).getBase_level_id() <= 0) {
                    ids.add(model.getId());
                } else {
                    if (!ids.contains(((LookBaseModel) model.getInfo()).getBase_level_id())) {
                        ids.add(((LookBaseModel) model.getInfo()).getBase_level_id());
                    }
                }
            }
        }
        return ids.size();
    }

    public int getArticleCountOnOfferNoAssemble() {
        // The same series count, limited to articles whose get_method is not 2.
        List<Integer> ids = new ArrayList<>();
        List<? extends AppearanceArticleBaseModel> manualModels = getRepo().getNormalStoreAllList();
        for (AppearanceArticleBaseModel model : manualModels) {
            if (!model.getGoodInfoModel().canShowInStore()) {
                continue;
            }
            if (model.getGoodInfoModel().getGet_method() != 2) {
                if (((LookBaseModel) model.getInfo()).getBase_level_id() <= 0) {
                    ids.add(model.getId());
                } else {
                    if (!ids.contains(((LookBaseModel) model.getInfo()).getBase_level_id())) {
                        ids.add(((LookBaseModel) model.getInfo()).getBase_level_id());
                    }
                }
            }
        }
        return ids.size();
    }


}
