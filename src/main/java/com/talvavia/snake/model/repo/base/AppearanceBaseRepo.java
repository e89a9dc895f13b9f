/*
 * Adds appearance behaviour on top of ArticleUsedBaseRepo. Lookups first run
 * ConfigCheckHelper.checkRepoEmpty, the owned list is reordered by two id lists, and articles can
 * be grouped by base_level_id. The limited-time and permanent sort lists are replaced by the
 * setters and reordered by the update methods, all synchronized on the repository, and
 * getMineAllList reads them under the same lock. The grouping methods filter a given list by base
 * level and sort the group by level; the versions without a list argument use every loaded
 * article.
 */
package com.talvavia.snake.model.repo.base;

import com.talvavia.snake.lib.util.collections.CollectionUtil;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.model.entity.article.good.articleInfo.LookBaseModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.AppearanceArticleBaseModel;
import com.talvavia.snake.model.manager.configManager.ConfigCheckHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 基础外观数据的仓库
 */

public class AppearanceBaseRepo<Info extends LookBaseModel, GameResourceConfig, Article extends AppearanceArticleBaseModel<Info, GameResourceConfig>> extends ArticleUsedBaseRepo<Info, Article> {

    //永久外观排序列表
    private List<Integer> permanentAppearanceSortedList = new ArrayList<>();
    //限时外观排序列表
    private List<Integer> limitAppearanceSortedList = new ArrayList<>();

    @Override
    public List<Article> getAllDataList() {
        // Passes the calling method's name to ConfigCheckHelper.checkRepoEmpty before each full
        // read; getDataById below does the same.
        ConfigCheckHelper.checkRepoEmpty("getAllDataList");
        return super.getAllDataList();
    }

    /**
     * 获取我的外观列表 ps:将会进行排序
     * 1：先将限时外观的id，再将永久外观的id按顺序添加到newBeltIds列表里面
     * 2：按newBeltIds里的id顺序去获取对应id的实体，然后添加到返回的结果集里
     *
     * @return List<Article>:我的外观(排序后)
     */
    @Override
    public List<Article> getMineAllList() {
        // Starts from the forever or limited owned articles of ArticleUsedBaseRepo. The ids are
        // copied into newBeltIds under the lock, so the loop below works on a fixed order even if
        // the lists change meanwhile.
        List<Article> origin = super.getMineAllList();
        List<Integer> newBeltIds = new ArrayList<>();
        synchronized (this) {
            if (!CollectionUtil.isEmpty(limitAppearanceSortedList)) {
                newBeltIds.addAll(limitAppearanceSortedList);
            }
            if (!CollectionUtil.isEmpty(permanentAppearanceSortedList)) {
                newBeltIds.addAll(permanentAppearanceSortedList);
            }
        }
        List<Article> out = new ArrayList<>();
        // The output follows the id order, limited ids first. For example, limited [4], permanent
        // [9, 2] and owned articles 2, 4 and 9 give 4, 9, 2. An owned article whose id is in
        // neither list is left out, and an id present in both lists adds its article twice.
        for (Integer id : newBeltIds) {
            for (Article o : origin) {
                if (id != null && o != null && id.intValue() == o.getId()) {
                    out.add(o);
                    // Stops at the first article with that id, so one id position yields at most
                    // one entry.
                    break;
                }
            }

        }
        return out;
    }

    /**
     * 获取相同组的外观
     */
    public List<Article> getSameGroupList(int baseId) {
        return getSameGroupList(this.getAllDataList(), baseId);
    }

    /**
     * 根据基础外观ID获取相同组的外观
     */
    public List<Article> getSameGroupListByBaseId(int baseLevelId) {
        return getSameGroupListByBaseId(this.getAllDataList(), baseLevelId);
    }

    /**
     * Stores the given list itself, so the update methods below reorder the caller's list in
     * place.
     */
    public synchronized void setLimitAppearanceSortedList(List<Integer> limitAppearanceSortedList) {
        this.limitAppearanceSortedList = limitAppearanceSortedList;

    }

    public synchronized void setPermanentAppearanceSortedList(List<Integer> permanentAppearanceSortedList) {
        this.permanentAppearanceSortedList = permanentAppearanceSortedList;

    }

    /**
     * Moves an id to the front of the limited list. For example, with [5, 3, 7], updating 7 gives
     * [7, 5, 3]; an id not yet present is simply inserted at the front. Does nothing while the
     * list is null.
     */
    public synchronized void updateLimitAppearanceSortedList(int appearanceId) {
        if (limitAppearanceSortedList != null) {
            // Integer.valueOf makes remove match by value; passing the bare int would remove by
            // index instead.
            limitAppearanceSortedList.remove(Integer.valueOf(appearanceId));
            limitAppearanceSortedList.add(0, appearanceId);
        }
    }

    /**
     * Moves the id to the head of the permanent list and drops it from the limited list, so
     * getMineAllList then shows it first among the permanent items.
     */
    public synchronized void updatePermanentAppearanceSortedList(int appearanceId) {
        if (permanentAppearanceSortedList != null) {
            permanentAppearanceSortedList.remove(Integer.valueOf(appearanceId));
            permanentAppearanceSortedList.add(0, appearanceId);
        }
        if (limitAppearanceSortedList != null) {
            limitAppearanceSortedList.remove(Integer.valueOf(appearanceId));
        }
    }

    @Override
    public Article getDataById(int id) {
        ConfigCheckHelper.checkRepoEmpty("getDataById");
        return super.getDataById(id);
    }

    public List<Article> getSameGroupList(List<Article> allSkinList, int skinId) {
        //当找不到这个外观的配置时，只返回列表中的第一条
        if (this.getDataById(skinId) == null) {
            // An unknown id paired with an empty list gives an empty result.
            List<Article> sameGroupList = new ArrayList<>();
            if (allSkinList.size() > 0) {
                sameGroupList.add(allSkinList.get(0));
            }
            return sameGroupList;
        }

        // The group is every article that shares the requested article's base_level_id, the
        // requested article included.
        int baseLevelId = this.getDataById(skinId).getInfo().getBase_level_id();
        return getSameGroupListByBaseId(allSkinList, baseLevelId);
    }

    public List<Article> getSameGroupListByBaseId(List<Article> allSkinList, int baseLevelId) {
        List<Article> sameGroupList = new ArrayList<>();
        for (Article skin : allSkinList) {
            if (baseLevelId == skin.getInfo().getBase_level_id()) {
                sameGroupList.add(skin);
            }
        }

        // Orders the group with StringUtil.compare on getLevel. The group is a new list, so
        // allSkinList keeps its own order.
        Collections.sort(sameGroupList, new Comparator<Article>() {
            @Override
            public int compare(Article lhs, Article rhs) {
                return StringUtil.compare(lhs.getInfo().getLevel(), rhs.getInfo().getLevel());
            }

        });
        return sameGroupList;
    }

}
