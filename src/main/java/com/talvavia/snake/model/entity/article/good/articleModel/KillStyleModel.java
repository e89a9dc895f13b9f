/*
 * Parses the JSON string from getGame() into a KillStyleGameConfig with the shared Gson instance,
 * stamps it with this item's id and its info's animation type, and stores it as the game resource.
 * Reports item type code 5 and reads its display name straight from the good info.
 */
package com.talvavia.snake.model.entity.article.good.articleModel;

import com.talvavia.snake.app.config.skin.KillStyleGameConfig;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.model.entity.article.good.articleInfo.KillStyleInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.AppearanceArticleBaseModel;

public class KillStyleModel extends AppearanceArticleBaseModel<KillStyleInfoModel, KillStyleGameConfig> {
    public void initResourceFromServer() {
        KillStyleGameConfig config = GsonExt.get().fromJson(getGame(), KillStyleGameConfig.class);
        config.setKsId(getId());
        config.setAnimType(getInfo().getAnim_type());
        setGameResource(config);
    }

    @Override
    public String getDisplayName() {
        return getGoodInfoModel().getName();
    }

    @Override
    public int getItemType() {
        return 5;
    }
}
