/*
 * Fetches the charm fame list through CharmApi, copies it into one long-lived model, and serves
 * its first entry as today's star. The request count comes from the charm social config and falls
 * back to 10. Every read, write and clear of the shared list is synchronized on that model,
 * because the success callback fills it while getTodayStar and resetData read or clear it.
 */
package com.talvavia.snake.model.manager.social;

import com.talvavia.snake.app.config.CharmSocialConfig;
import com.talvavia.snake.model.entity.social.charmRank.CharmRankItem;
import com.talvavia.snake.model.entity.social.charmRank.FameListServerModel;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.net.http.api.CharmApi;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

/**
 * Charm fame list (history charm stars). Its first entry is the star of the day shown by
 * CharmStarDayDialog.
 */
public class CharmRankManager {

    private static final int DEFAULT_LIST_COUNT = 10;

    private final FameListServerModel fameModel = new FameListServerModel();

    private static class SingleHolder {
        static final CharmRankManager INSTANCE = new CharmRankManager();
    }

    public static CharmRankManager getInstance() {
        return SingleHolder.INSTANCE;
    }

    private CharmSocialConfig getConfig() {
        return ConfigManager.getInstance().getmConfig().charmSocialConfig;
    }

    /**
     * Fetches the fame list; the callback may be null.
     */
    public void getUserShowFameServerRank(final BaseHandler.Callback<FameListServerModel> callback) {
        CharmSocialConfig config = getConfig();
        // For example, listCount 20 asks for 20 entries, while 0, a negative value or a missing
        // config asks for 10.
        int count = config != null && config.listCount > 0 ? config.listCount : DEFAULT_LIST_COUNT;
        CharmApi.getFameListModel(count, 0, new BaseHandler.Callback<FameListServerModel>() {
            @Override
            public void onSuccess(FameListServerModel data, String msg) {
                synchronized (fameModel) {
                    // Clearing first means each success replaces the old list, and a null reply or
                    // null list leaves it empty.
                    fameModel.fameList.clear();
                    if (data != null && data.fameList != null) {
                        fameModel.fameList.addAll(data.fameList);
                    }
                }
                if (callback != null) {
                    // Hands back the shared model itself, not a copy, and outside the lock, so the
                    // caller later sees refreshes and resets made on it.
                    callback.onSuccess(fameModel, msg);
                }
            }

            @Override
            public void onFail(String msg) {
                if (callback != null) {
                    callback.onFail(msg);
                }
            }
        });
    }

    /** null when there is no star. */
    public CharmRankItem getTodayStar() {
        synchronized (fameModel) {
            return fameModel.getStar(0);
        }
    }

    public String getIncreaseDesc() {
        CharmSocialConfig config = getConfig();
        // Gives an empty string instead of null when the config or its text is missing.
        return config == null || config.increaseDesc == null ? "" : config.increaseDesc;
    }

    /** The user changed: forget the list. */
    public void resetData() {
        synchronized (fameModel) {
            fameModel.fameList.clear();
        }
    }
}
