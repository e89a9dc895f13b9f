/*
 * Builds a TeamSuitResourceConfig from the whole info model and this item's id, not from the
 * getGame() string, using the shared Gson instance, then stores it as the game resource; reports
 * item type code 44.
 */
package com.talvavia.snake.model.entity.article.good.articleModel;

import com.talvavia.snake.app.config.skin.TeamSuitResourceConfig;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.model.entity.article.good.articleInfo.TeamSuitInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.AppearanceArticleBaseModel;

public class TeamSuitModel extends AppearanceArticleBaseModel<TeamSuitInfoModel, TeamSuitResourceConfig> {
    public void initResourceFromServer() {
        TeamSuitResourceConfig skinResourceConfig = new TeamSuitResourceConfig();
        skinResourceConfig.initFromJson(getInfo(), getId(), GsonExt.get());
        this.setGameResource(skinResourceConfig);
    }

    @Override
    public int getItemType() {
        return 44;
    }
}
