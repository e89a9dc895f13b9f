/*
 * Tracks which couple-background ids should show a red dot, holding them in an in-memory set that
 * is mirrored as a JSON string in the user key-value store. The singleton's constructor loads the
 * stored set. Each add or remove that actually changes the set writes a snapshot back on the IO
 * scheduler. The no-argument check compares the marked ids with the backgrounds the logged-in user
 * owns, as cached in FriendRankRepo.
 */
package com.talvavia.snake.model.storage;

import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.model.entity.user.UserScoreInfo;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.storage.kv.KVStorageUtil;

import io.reactivex.rxjava3.core.Single;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * @desc 存储结婚背景是否需要显示红点
 */
public class CoupleBgRedDotRepo {
    // 缓存是否展示新购买的标记
    private static final String USER_CP_BG_RED_DOT = "user_cp_bg_red_dot_v2";
    private static final String USER_CP_BG_RED_DOT_LIST = "user_cp_bg_red_dot_list_v2";
    private final Set<String> mNeedShowRedDotList = new HashSet<>();

    private void loadRedDotData() {
        Single.just(true)
                .map(aBoolean -> {
                    // No scheduler is set on this chain, so it runs on the thread that first calls
                    // getInstance, and the set is filled before the constructor returns.
                    return KVStorageUtil.getUserKV(USER_CP_BG_RED_DOT)
                            .get(USER_CP_BG_RED_DOT_LIST, "", String.class);
                })
                .map(json -> {
                    Set<String> cacheSet = GsonExt.parse(json, new TypeToken<Set<String>>() {
                    });
                    // A null parse result becomes an empty set, so addAll below always gets a
                    // collection.
                    if (cacheSet == null) {
                        cacheSet = new HashSet<>();
                    }
                    return cacheSet;
                })
                .map(mNeedShowRedDotList::addAll)
                .subscribe();
    }

    private void saveRedDotData() {
        // The copy is taken on the calling thread, so the background serializer never reads the
        // live set while later adds or removes change it.
        Single.just(new HashSet<>(mNeedShowRedDotList))
                .map(cacheSet -> {
                    String json = "";
                    if (cacheSet != null) {
                        json = GsonExt.get().toJson(cacheSet);
                    }
                    return json;
                })
                .map(json -> {
                    KVStorageUtil.getUserKV(USER_CP_BG_RED_DOT).put(USER_CP_BG_RED_DOT_LIST, json, String.class);
                    return json;
                })
                .subscribeOn(RxSchedulers.MiddleIOScheduler)
                .subscribe();
    }

    public void addNeedShowRedDot(String coupleBgUniqueId) {
        // Set.add returns false for an id that is already marked, so duplicates cause no write.
        if (mNeedShowRedDotList.add(coupleBgUniqueId)) {
            saveRedDotData();
        }
    }

    public boolean needShowRedDot(String coupleBgUniqueId) {
        return mNeedShowRedDotList.contains(coupleBgUniqueId);
    }

    /**
     * The return value tells the caller whether a dot was actually cleared, and storage is
     * rewritten only in that case.
     */
    public boolean removeRedDot(String coupleBgUniqueId) {
        if (mNeedShowRedDotList.remove(coupleBgUniqueId)) {
            saveRedDotData();
            return true;
        }
        return false;
    }

    // 当前用户拥有的情侣背景中是否有需要显示红点的
    public boolean needShowRedDot() {
        // This relies on FriendRankRepo already holding the user's score info; with nothing
        // cached, or no marry info, the answer is false.
        UserScoreInfo info = FriendRankRepo.getCacheUserScoreInfo(LoginHelper.getUid());
        if (info != null) {
            UserScoreInfo.MarryInfo marryInfo = info.marryInfo;
            if (marryInfo != null) {
                List<UserScoreInfo.MarryInfo.CoupleBg> allCoupleBgList = marryInfo.getCoupleBgList();
                Set<String> tempList = mNeedShowRedDotList;
                // 遍历标记的背景,与列表中的进行对比
                for (String uniqueId : tempList) {
                    for (UserScoreInfo.MarryInfo.CoupleBg coupleBg : allCoupleBgList) {
                        // The first marked id found among the owned backgrounds ends the search.
                        // For example, if "a" is marked and the user owns "a", the result is true,
                        // while marked ids for backgrounds no longer owned never count.
                        if (coupleBg.getUniqueId().equals(uniqueId)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
    private CoupleBgRedDotRepo() {
        loadRedDotData();
    }

    /**
     * The JVM initializes this holder class only on the first getInstance call, so INSTANCE and
     * its load run once, lazily.
     */
    private static class SingleHolder {
        static final CoupleBgRedDotRepo INSTANCE = new CoupleBgRedDotRepo();
    }

    public static CoupleBgRedDotRepo getInstance() {
        return SingleHolder.INSTANCE;
    }
}
