/*
 * Tracks the bubble item the player has selected, storing its id in user preferences under
 * KEY_USED_OGAME_BUBBLE_ID. It looks up bubble models in OGameBubbleModelRepo for the inherited
 * ownership checks and add2Mine. Reading validates the stored id against ownership. Local writes
 * also send a wear report with code 46.
 */
package com.talvavia.snake.model.manager.article.ogame;

import com.talvavia.snake.model.entity.article.good.articleModel.OGameBubbleModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.BelongUseableBaseModel;
import com.talvavia.snake.model.manager.article.WearResourceReportUtil;
import com.talvavia.snake.model.repo.OGameBubbleModelRepo;
import com.talvavia.snake.storage.UserPrefUtil;

public class MyOGameBubbleManager extends OGameResBaseManager<OGameBubbleModel> {

    private MyOGameBubbleManager() {
    }

    public static MyOGameBubbleManager getInstance() {
        return SingleHolder.instance;
    }

    private static class SingleHolder {
        static final MyOGameBubbleManager instance = new MyOGameBubbleManager();
    }

    @Override
    public OGameBubbleModel getModel(int modelId) {
        return OGameBubbleModelRepo.getInstance().getDataById(modelId);
    }

    /**
     * Returns the stored id only while its model exists and is owned forever or limited. In every
     * other case, stored 0 included, it writes 0 through the local setter, which sends report 46
     * with id 0, and returns 0.
     */
    public int getUsingBubbleId() {
        int cachedId = UserPrefUtil.getInstance().getInt("KEY_USED_OGAME_BUBBLE_ID", 0);
        if (cachedId > 0) {
            BelongUseableBaseModel displayModel = this.getModel(cachedId);
            if ((displayModel != null) && (displayModel.getBelongInfo().isForever() || displayModel.getBelongInfo().isLimit())) {
                return cachedId;
            }
        }
        setUsingBubble(0);
        return 0;
    }

    public void setUsingBubble(int articleId) {
        setUsingBubble(articleId, false);
    }

    /**
     * When fromServer is true the report is skipped and only the preference is updated.
     */
    public void setUsingBubble(int articleId, boolean fromServer) {
        if (!fromServer) {
            WearResourceReportUtil.report(46, articleId);
        }
        UserPrefUtil.getInstance().setInt("KEY_USED_OGAME_BUBBLE_ID", articleId);
    }
}
