/*
 * Builds a SkinResourceConfig from the getGame() JSON, the info's animation type and this item's
 * id using the shared Gson instance, then stores it as the game resource; reports item type code
 * 3.
 */
package com.talvavia.snake.model.entity.article.good.articleModel;

import com.talvavia.snake.app.config.skin.SkinResourceConfig;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.model.entity.article.good.articleInfo.SkinInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.AppearanceArticleBaseModel;

public class SkinModel extends AppearanceArticleBaseModel<SkinInfoModel, SkinResourceConfig> {
    public void initResourceFromServer() {
        SkinResourceConfig skinResourceConfig = new SkinResourceConfig();
        skinResourceConfig.initFromJson(getGame(), getInfo().getAnim_type(), getId(), GsonExt.get());
        this.setGameResource(skinResourceConfig);
    }

    @Override
    public int getItemType() {
        return 3;
    }
}
