/*
 * Supplies the backpack's team skin list: getDataList answers only type 14 with the player's own
 * team skins from MySkinManager, and returns null, not an empty list, for every other type.
 */
package com.talvavia.snake.module.consume.article.bagpack.contentview;

import com.talvavia.snake.app.config.skin.TeamSkinConfig;
import com.talvavia.snake.model.manager.article.backpack.MySkinManager;
import com.talvavia.snake.module.consume.article.displayview.ArticleDataLoader;
import com.talvavia.snake.module.consume.article.displayview.IArticleDisplayModel;

import io.reactivex.rxjava3.core.Single;

import java.util.List;

public class BackpackTeamSkinDisplayModel implements IArticleDisplayModel {

    private List<TeamSkinConfig> getTeamSkin() {
        return MySkinManager.getInstance().getInUserTeamSkinList();//只获取个人的团队皮肤
    }

    @Override
    public Single getDataLisAsync(int type) {
        return ArticleDataLoader.loadDataList(this, type);
    }

    @Override
    public List getDataList(int type) {
        if (type == 14) {
            return getTeamSkin();
        }

        return null;
    }

    @Override
    public String getDescription(int type) {
        // Ignores type and returns the same empty-state text as the general backpack model.
        return "你还没有此项物品";
    }

}
