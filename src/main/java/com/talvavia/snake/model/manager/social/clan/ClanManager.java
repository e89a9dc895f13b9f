/*
 * Caches clan info by clan id and refreshes an entry from ClanApi when it is missing or older than
 * a configured expiry. getClan posts any cached copy to the main thread first, then requests fresh
 * data and forwards it only if it differs from that copy. Successful updates for the player's own
 * clan are saved to a per-user cache file on the IO scheduler, and the constructor reads that file
 * back. A server reply that the player's own clan no longer exists clears the clan id, clan
 * preferences and all clan caches. Static helpers map a cup count to a configured clan level.
 */
package com.talvavia.snake.model.manager.social.clan;

import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.app.config.ClanConfig;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.model.entity.social.clan.ClanInfo;
import com.talvavia.snake.model.manager.BaseManager;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.model.manager.social.chat.ClanChatManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.http.api.ClanApi;
import com.talvavia.snake.net.http.handler.clan.ClanGetInfoHandler;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.storage.ClanPrefUtil;

import java.util.HashMap;

/**
 *  公会信息管理器
 */
public class ClanManager extends BaseManager {
    /**
     * Maps clan id to its last known info; the writes in the update callbacks and the read in
     * saveSelfClanBean lock on this map.
     */
    HashMap<String, ClanInfo> clanInfoMap;
    /**
     * Maps clan id to the time of its last successful fetch; an entry is removed on failure or on
     * a missing clan, so the next getClan fetches again.
     */
    HashMap<String, Long> clanInfoLastUpdateTimestamp;
    private final Gson gson;

    ClanManager() {
        clanInfoMap = new HashMap<>();
        clanInfoLastUpdateTimestamp = new HashMap<>();
        // Must be assigned before initLocalData, which parses the cache file with it.
        gson = new Gson();
        initLocalData();
    }

    /**
     * Relies on levels being sorted by ascending cupStart, because the loop stops at the first
     * level above cup. Example: with cupStart 0, 100 and 300 and cup 150, it keeps 0, then 100,
     * then stops at 300, giving the 100 level.
     */
    public static ClanConfig.Level getClanLevelByCup(int cup) {
        ClanConfig.Level result = null;
        for (ClanConfig.Level level : getClanConfig().levels) {
            if (level.cupStart > cup) {
                // 后面的level都不满足，直接跳出
                break;
            } else {
                result = level;
            }
        }

        // 如果没有公会等级满足这个杯数要求，则取最低等级
        if (result == null) {
            // Reached when cup is below every cupStart or the level list is empty.
            result = getClanLowestLevel();
        }

        return result;
    }

    public static ClanConfig getClanConfig() {
        return ConfigManager.getInstance().getmConfig().clanConfig;
    }

    public static ClanConfig.Level getClanLowestLevel() {
        return getClanConfig().getLowestLevel();
    }

    public static ClanManager getInstance() {
        return SingleHolder.INSTANCE;
    }

    public static String getSelfClanId() {
        return LoginHelper.getClanId();
    }

    /**
     * Returns the cached info, or null, at once. A cached copy, if present, is delivered first on
     * the main thread; when it is missing or expired a fetch follows, and the fetched result
     * reaches callback only if it differs from that copy.
     */
    public ClanInfo getClan(String clanId, final GetClanCallback callback) {
        final ClanInfo oldClanInfo = clanInfoMap.get(clanId);

        if (oldClanInfo != null) {
            MainHandlerUtil.post(() -> {
                if (callback != null) {
                    callback.onSuccessful(oldClanInfo);
                }
            });
        }

        // The expiry is configured in seconds; for example, 60 gives 60000 ms, so a copy fetched
        // 59 seconds ago is returned without a request.
        int timeInterval = ConfigManager.getInstance().getmConfig().apiExpireConfig.clan_api.get_clan_info * 1000;
        Long lastTimestamp = clanInfoLastUpdateTimestamp.get(clanId);
        if (oldClanInfo != null && lastTimestamp != null && System.currentTimeMillis() - lastTimestamp <= timeInterval) {
            return oldClanInfo;
        } else {
            updateClanInfo(clanId, new GetClanCallback() {
                @Override
                public void onClanNotExist(String message) {
                    if (callback != null) {
                        callback.onClanNotExist(message);
                    }
                }

                @Override
                public void onSuccessful(ClanInfo info) {
                    // Skips a second delivery when the fetched info equals, by ClanInfo.equals,
                    // the copy already posted above.
                    if (oldClanInfo == null || !oldClanInfo.equals(info)) {
                        if (callback != null) {
                            callback.onSuccessful(info);
                        }
                    }
                }

                @Override
                public void onFailure(String message) {
                    if (callback != null) {
                        callback.onFailure(message);
                    }
                }
            });
            return oldClanInfo;
        }
    }


    @Override
    public String getCacheFilePath() {
        // Prefixing the uid gives each logged-in user a separate cache file.
        return LoginHelper.getUid() + "clan.a";
    }

    public ClanInfo getSelfClan(GetClanCallback callback) {
        return getClan(getSelfClanId(), callback);
    }

    @Override
    public void initLocalData() {
        JsonObject localJson = getLocalJson();
        if (localJson == null) {
            return;
        }
        // The file holds a single ClanInfo, so one entry is restored, keyed by its own id.
        ClanInfo clan = gson.fromJson(localJson, ClanInfo.class);
        clanInfoMap.put(clan.id, clan);
    }

    @WorkerThread
    synchronized void saveSelfClanBean() {
        ClanInfo selfClanBean;
        synchronized (clanInfoMap) {
            selfClanBean = clanInfoMap.get(getSelfClanId());
        }
        if (selfClanBean != null) {
            save2File(gson.toJson(selfClanBean));
        }
    }

    public void updateClanInfo(final String clanId, final GetClanCallback callback) {
        // An empty id sends no request, and callback is never called.
        if (TextUtils.isEmpty(clanId)) {
            return;
        }

        ClanApi.getClanInfo(clanId, new ClanGetInfoHandler.Callback() {
            @Override
            public void onClanNotExist(String message) {
                // Both the timestamp and the cached info are dropped, so getClan treats the clan
                // as unknown next time.
                clanInfoLastUpdateTimestamp.remove(clanId);
                synchronized (clanInfoMap) {
                    clanInfoMap.remove(clanId);
                }

                // 如果是自身所在的公会毁了，则清除本地公会信息
                if (LoginHelper.getClanId().equals(clanId)) {
                    // For the player's own clan, the stored clan id is emptied, clan preferences
                    // are reset, all four clan caches are cleared and chat availability is
                    // refreshed.
                    LoginHelper.setClanId("");
                    ClanPrefUtil.reset();
                    ClanAllDataManager.clearAllClanCache();
                    ClanChatManager.getInstance().refreshClanChatAvailable();
                }

                if (callback != null) {
                    callback.onClanNotExist(message);
                }
            }

            @Override
            public void onFailure(String message) {
                // The cached info is kept, but without a timestamp the next getClan requests
                // again.
                clanInfoLastUpdateTimestamp.remove(clanId);
                if (callback != null) {
                    callback.onFailure(message);
                }
            }

            @Override
            public void onSuccessful(ClanInfo info) {
                // Starts the expiry window that getClan measures against.
                clanInfoLastUpdateTimestamp.put(clanId, System.currentTimeMillis());
                synchronized (clanInfoMap) {
                    clanInfoMap.put(clanId, info);
                }
                // 如果这个公会是自身的公会
                if (ClanManager.getSelfClanId().equals(clanId)) {
                    // saveSelfClanBean rereads the map on the IO thread, so it writes whatever is
                    // stored for the own clan at that moment.
                    RxSchedulers.runIO(() -> saveSelfClanBean());
                }
                if (callback != null) {
                    callback.onSuccessful(info);
                }
            }
        });
    }


    /**
     * Subclasses must handle both success and failure; a missing clan is reported as a failure
     * unless onClanNotExist is overridden.
     */
    public static abstract class GetClanCallback {
        public abstract void onSuccessful(ClanInfo info);
        public void onClanNotExist(String message) {
            onFailure(message);
        }
        public abstract void onFailure(String message);
    }

    /**
     * Builds the single instance lazily, so the constructor and its file load run once.
     */
    private static class SingleHolder {
        static final ClanManager INSTANCE = new ClanManager();
    }

}
