/*
 * Tracks the broadcast item the player has selected, keeping its id in user preferences under
 * KEY_USED_OGAME_BROADCAST_ID. It looks up broadcast models in OGameBroadcastModelRepo for the
 * ownership logic inherited from OGameResBaseManager. Reads check the stored id against current
 * ownership and clear it once the item is no longer owned. Writes made locally also send a wear
 * report with code 45.
 */
package com.talvavia.snake.model.manager.article.ogame;

import com.talvavia.snake.model.entity.article.good.articleModel.OGameBroadcastModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.BelongUseableBaseModel;
import com.talvavia.snake.model.manager.article.WearResourceReportUtil;
import com.talvavia.snake.model.repo.OGameBroadcastModelRepo;
import com.talvavia.snake.storage.UserPrefUtil;

public class MyOGameBroadcastManager extends OGameResBaseManager<OGameBroadcastModel> {

    private MyOGameBroadcastManager() {
    }

    public static MyOGameBroadcastManager getInstance() {
        return SingleHolder.instance;
    }

    private static class SingleHolder {
        static final MyOGameBroadcastManager instance = new MyOGameBroadcastManager();
    }

    @Override
    public OGameBroadcastModel getModel(int modelId) {
        return OGameBroadcastModelRepo.getInstance().getDataById(modelId);
    }

    /**
     * A stored id counts only if its model exists and is owned forever or limited. Otherwise,
     * including when nothing was stored, 0 is written back through the local path, so each such
     * call also sends a report with id 0.
     */
    public int getUsingBroadcastId() {
        int cachedId = UserPrefUtil.getInstance().getInt("KEY_USED_OGAME_BROADCAST_ID", 0);
        if (cachedId > 0) {
            BelongUseableBaseModel broadcastModel = this.getModel(cachedId);
            if ((broadcastModel != null) && (broadcastModel.getBelongInfo().isForever() || broadcastModel.getBelongInfo().isLimit())) {
                return cachedId;
            }
        }
        setUsingBroadcast(0);
        return 0;
    }

    public void setUsingBroadcast(int articleId) {
        setUsingBroadcast(articleId, false);
    }

    /**
     * Server-originated selections skip the report and are only written to preferences.
     */
    public void setUsingBroadcast(int articleId, boolean fromServer) {
        if (!fromServer) {
            WearResourceReportUtil.report(45, articleId);
        }
        UserPrefUtil.getInstance().setInt("KEY_USED_OGAME_BROADCAST_ID", articleId);
    }
}
