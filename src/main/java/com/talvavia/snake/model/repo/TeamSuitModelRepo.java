/*
 * Repository of team suit appearances that keeps a list of default suit ids beside the
 * AppearanceBaseRepo data. A full refresh stores the suits first and then calls
 * GameTeamSuitManager.initRemoteTeamSuit. onlyHasDefaultConfig compares the loaded count with the
 * size of the default list.
 */
package com.talvavia.snake.model.repo;

import com.talvavia.snake.app.config.skin.TeamSuitResourceConfig;
import com.talvavia.snake.game.source.config.GameTeamSuitManager;
import com.talvavia.snake.model.entity.article.good.articleInfo.TeamSuitInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.TeamSuitModel;
import com.talvavia.snake.model.repo.base.AppearanceBaseRepo;

import java.util.ArrayList;
import java.util.List;

public class TeamSuitModelRepo extends AppearanceBaseRepo<TeamSuitInfoModel, TeamSuitResourceConfig, TeamSuitModel> {
    /**
     * Updated in place, so a reference from getDefaultTeamSuitList stays current across updates.
     */
    private ArrayList<Integer> defaultTeamSuitList = new ArrayList<>();

    public static TeamSuitModelRepo getInstance() {
        return SingleHolder.instance;
    }

    @Override
    public void saveUpdateSourceData(List<TeamSuitModel> dataList) {
        super.saveUpdateSourceData(dataList);
        GameTeamSuitManager.initRemoteTeamSuit();
    }

    private static class SingleHolder {
        static final TeamSuitModelRepo instance = new TeamSuitModelRepo();
    }

    public void updateDefaultSuitList(List<Integer> skinIdList) {
        defaultTeamSuitList.clear();
        // A null list leaves the defaults empty instead of throwing.
        if (skinIdList != null){
            defaultTeamSuitList.addAll(skinIdList);
        }
    }

    public ArrayList<Integer> getDefaultTeamSuitList() {
        return defaultTeamSuitList;
    }

    public boolean isDefaultTeamSuit(int teamSuitId) {
        return defaultTeamSuitList.contains(teamSuitId);
    }

    public boolean onlyHasDefaultConfig() {
        // Compares counts only. For example, 3 loaded suits and 3 default ids give true even if
        // the ids differ. The loaded count covers only the active articles kept by the last
        // refresh.
        return getAllDataSize() == getDefaultTeamSuitList().size();
    }

}
