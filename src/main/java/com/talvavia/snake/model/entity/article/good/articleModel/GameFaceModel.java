/*
 * In-game expression item reporting type 35 that builds its game config from server data and keeps
 * a local selection flag.
 */
package com.talvavia.snake.model.entity.article.good.articleModel;

import com.talvavia.snake.app.config.skin.GameFaceConfig;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.model.entity.article.good.articleInfo.GameFaceInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.AppearanceArticleBaseModel;

/**
 * 游戏表情
 *
 */

public class GameFaceModel extends AppearanceArticleBaseModel<GameFaceInfoModel, GameFaceConfig> {

    /**
     * Local UI selection state that the server does not set; it starts false.
     */
    private boolean isSelected = false;

    @Override
    public int getItemType() {
        return 35;
    }

    /**
     * Parses getGame() into a GameFaceConfig and stamps it with this item's id before storing it,
     * so the stored config always carries the id.
     */
    public void initResourceFromServer() {
        GameFaceConfig gameFaceConfig = GsonExt.get().fromJson(getGame(), GameFaceConfig.class);
        gameFaceConfig.setId(getId());
        setGameResource(gameFaceConfig);
    }

    @Override
    public String getDisplayName() {
        return getGoodInfoModel().getName();
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
