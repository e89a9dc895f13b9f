/*
 * Caches two lists per user id that are fetched through SocialApi, top care entries and gift
 * records, for 30 seconds each. Both getters follow the same path. They read the stored fetch time
 * for the uid. If nothing is cached or the entry is at least 30 s old, they request the list from
 * the server, store the list and time, pass it to the callback and post a UserCareRefreshEvent
 * (type 1 for care, 0 for gifts). Otherwise they answer the callback at once with the cached list
 * and an empty message. One shared instance, created through a holder class, keeps the four maps
 * for all callers.
 */
package com.talvavia.snake.model.manager.social;

import com.talvavia.snake.model.entity.social.GiftRecord;
import com.talvavia.snake.model.entity.user.UserScoreInfo;
import com.talvavia.snake.module.user.detail.event.UserCareRefreshEvent;
import com.talvavia.snake.net.http.api.SocialApi;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class SocialManager {

    /**
     * A cached list is reused only while it is younger than this; at exactly 30,000 ms it is
     * fetched again, because the check is >=.
     */
    private static final int TIME_CACHE = 30 * 1000;    // ms

    /**
     * Keyed by uid; the list and its fetch time are written together on success, so a uid present
     * here also has a time in careTime.
     */
    private HashMap<String, ArrayList<UserScoreInfo.SocialInfo.CareInfo>> careData = new HashMap<>();
    private HashMap<String, Long> careTime = new HashMap<>();

    private HashMap<String, ArrayList<GiftRecord.RecordInfo>> giftData = new HashMap<>();
    private HashMap<String, Long> giftTime = new HashMap<>();

    public void getTopCareList(final String uid, final BaseHandler.Callback<ArrayList<UserScoreInfo.SocialInfo.CareInfo>> callback) {
        Long lastTime = careTime.get(uid);
        // containsKey is tested first, so the null lastTime of an uncached uid is never unboxed.
        // Example: fetched at 10,000 ms, a call at 39,999 gives 29,999 < 30,000 and uses the
        // cache, while a call at 40,000 fetches again.
        if (!careData.containsKey(uid) || System.currentTimeMillis() - lastTime >= TIME_CACHE) {
            SocialApi.getTopCareList(uid, new BaseHandler.Callback<ArrayList<UserScoreInfo.SocialInfo.CareInfo>>() {
                @Override
                public void onSuccess(ArrayList<UserScoreInfo.SocialInfo.CareInfo> careInfos, String msg) {
                    // The time is stored only on success, so a failed request leaves the old
                    // entry, and the next call retries if that entry is stale.
                    careTime.put(uid, System.currentTimeMillis());
                    careData.put(uid, careInfos);

                    if (callback != null) {
                        callback.onSuccess(careInfos, msg);
                    }

                    // The event is posted after the callback, so listeners that passed no callback
                    // also receive the fresh care list.
                    UserCareRefreshEvent event = new UserCareRefreshEvent(1, uid);
                    event.setCareInfo(careInfos);
                    EventBus.getDefault().post(event);
                }

                @Override
                public void onFail(String errorMsg) {
                    if (callback != null) {
                        callback.onFail(errorMsg);
                    }
                }
            });
        } else {
            if (callback != null) {
                // The cached path answers synchronously, before this method returns, whereas the
                // network path answers later.
                callback.onSuccess(careData.get(uid), "");
            }
        }
    }

    /**
     * Mirrors getTopCareList for gift records, with its own data and time maps and an event of
     * type 0 carrying the gift list.
     */
    public void getUserGiftList(final String uid, final BaseHandler.Callback<ArrayList<GiftRecord.RecordInfo>> callback) {
        Long lastTime = giftTime.get(uid);
        if (!giftData.containsKey(uid) || System.currentTimeMillis() - lastTime >= TIME_CACHE) {
            SocialApi.getUserGiftList(uid, new BaseHandler.Callback<ArrayList<GiftRecord.RecordInfo>>() {
                @Override
                public void onSuccess(ArrayList<GiftRecord.RecordInfo> giftInfos, String msg) {
                    giftTime.put(uid, System.currentTimeMillis());
                    giftData.put(uid, giftInfos);

                    if (callback != null) {
                        callback.onSuccess(giftInfos, msg);
                    }

                    UserCareRefreshEvent event = new UserCareRefreshEvent(0, uid);
                    event.setGiftInfo(giftInfos);
                    EventBus.getDefault().post(event);
                }

                @Override
                public void onFail(String errorMsg) {
                    if (callback != null) {
                        callback.onFail(errorMsg);
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onSuccess(giftData.get(uid), "");
            }
        }
    }

    private static class InstanceHolder {
        private static final SocialManager INSTANCE_HOLDER = new SocialManager();
    }

    public static SocialManager getInstance() {
        return SocialManager.InstanceHolder.INSTANCE_HOLDER;
    }
}
