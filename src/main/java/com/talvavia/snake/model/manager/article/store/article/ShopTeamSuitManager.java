/*
 * Looks up team suits from TeamSuitModelRepo in the caller's ID order, and answers and clears the
 * new-tag hint. Suits whose get method is -1 are left out of the new-tag check.
 */
package com.talvavia.snake.model.manager.article.store.article;

import com.talvavia.snake.app.config.impl.NewTagHelper;
import com.talvavia.snake.model.entity.article.good.articleModel.TeamSuitModel;
import com.talvavia.snake.model.repo.TeamSuitModelRepo;

import java.util.ArrayList;
import java.util.List;

public class ShopTeamSuitManager {
    private static final class SingleHolder {
        private static final ShopTeamSuitManager instance = new ShopTeamSuitManager();
    }

    public static ShopTeamSuitManager getInstance() {
        return SingleHolder.instance;
    }

    /**
     * 按给定ID顺序获得对应的队服对象
     *
     * @param ids
     */
    public ArrayList<TeamSuitModel> getListByIdsKeepOrder(ArrayList<Integer> ids) {
        ArrayList<TeamSuitModel> list = new ArrayList<>();
        List<TeamSuitModel> allValueTemp = TeamSuitModelRepo.getInstance().getAllDataList();
        // The output follows the order of ids, not the repo. An ID with no matching suit is
        // skipped, and a repeated ID adds the suit again. Each ID scans the whole repo list, so
        // the cost grows with both sizes.
        for (Integer id : ids) {
            for (TeamSuitModel suit : allValueTemp) {
                if (id == suit.getId()) {
                    list.add(suit);
                    break;
                }
            }
        }
        return list;
    }

    /**
     * 是否有新配置 有首页提示
     */
    public boolean hasNewStoreConfig() {
        List<TeamSuitModel> all = TeamSuitModelRepo.getInstance().getAllDataList();
        for (TeamSuitModel configModel : all) {
            if (configModel.isNew() && !isNeedHide(configModel)) return true;
        }
        return false;
    }


    private boolean isNeedHide(TeamSuitModel data) {
        // A suit with no good info counts as visible.
        return data.getGoodInfoModel()!=null && data.getGoodInfoModel().getGet_method() == -1;
    }

    /**
     * new标签提示
     */
    public void resetNewTipFlag() {
        // Resets tags on every suit, hidden ones included.
        NewTagHelper.resetNewTag(TeamSuitModelRepo.getInstance().getAllDataList());
    }

}
