/*
 * Keeps the logged-in player's friend leaderboard and per-user score cache up to date, and hands
 * storage and network fetching to FriendRankRepo. Callers report a finished game through
 * updateScoreRefreshRank and friend changes through updateFriendStatus. Both adjust cached entries
 * in place and reset repository cache times, so the next fetch goes back to the server. sortScore
 * orders a rank list from highest to lowest by the field that a sort type selects, then gives tied
 * entries a shared index. Callback lookups are also offered as RxJava Observable and Single, and
 * the max-star queries combine the cached historical best with LoginHelper's current star.
 */
package com.talvavia.snake.model.manager.social.rank;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.model.entity.social.rank.RankFriendInfo;
import com.talvavia.snake.model.entity.social.rank.RankFriendModel;
import com.talvavia.snake.model.entity.user.PictureInfo;
import com.talvavia.snake.model.entity.user.UserScoreInfo;
import com.talvavia.snake.model.eventbus.FriendStateEvent;
import com.talvavia.snake.model.manager.BaseManager;
import com.talvavia.snake.model.storage.FriendRankRepo;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.net.http.handler.score_api.UserScoreInfoHandler;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FriendRankManage extends BaseManager {
    /**
     * Values 0 to 7 choose which RankFriendInfo field sortScore orders by. getScore must map each
     * value to the same field, or the tie indexes will not match the sort order.
     */
    public static final int TYPE_SORT_FRIEND_LIMIT = 0;
    public static final int TYPE_SORT_FRIEND_UNLIMIT = 1;
    public static final int TYPE_SORT_LAST_LIMIT = 2;
    public static final int TYPE_SORT_LAST_UNLIMIT = 3;
    public static final int TYPE_SORT_TEAM_RANK = 4;
    public static final int TYPE_SORT_LIFE_FRIEND_WEEK = 5;
    public static final int TYPE_SORT_LIFE_FRIEND_HISTORY = 6;
    public static final int TYPE_SORT_SHOW = 7;
    /**
     * Game-mode codes used by check2ShowNewRecord and updateScoreRefreshRank. They are numbered
     * separately from the sort types: TYPE_LIMIT and TYPE_SORT_LAST_LIMIT are both 2, so a value
     * from one set must not be passed where the other is expected.
     */
    public static final int TYPE_LIMIT = 2;
    public static final int TYPE_UNLIMIT = 1;
    // 刺激战场
    public static final int TYPE_LIFE = 8;

    private static String TAG = "FriendRankManage";
    private static FriendRankManage friendRankManage;

    /**
     * Built on first call, and built again after clear() sets the field back to null.
     */
    public static FriendRankManage getInstance() {
        if (friendRankManage == null) {
            friendRankManage = new FriendRankManage();
        }
        return friendRankManage;
    }

    private FriendRankManage() {
        this.initLocalData();
    }

    @Override
    public void initLocalData() {
    }

    @Override
    public String getCacheFilePath() {
        // Built on each call from the current uid, so each logged-in account gets its own name.
        return LoginHelper.getUid() + "friend_rank.a";
    }

    /**
     * 判断是否刷新了自己的记录
     */
    public static boolean check2ShowNewRecord(long score, int type) {
        // Checks only against cached score info and returns false when there is none. The score
        // must be strictly higher: with limit_len 120, a TYPE_LIMIT score of 150 returns true and
        // 120 returns false. Any type other than the three mode codes returns false.
        UserScoreInfo userScoreInfo = getInstance().getCacheUserScoreInfo(LoginHelper.getUid());
        if (userScoreInfo == null) {
            return false;
        }
        if (type == TYPE_LIMIT) {
            return userScoreInfo.limit_len < score;
        }
        if (type == TYPE_UNLIMIT) {
            return userScoreInfo.end_len < score;
        }
        return type == TYPE_LIFE && userScoreInfo.exciteStat.max_score < score;
    }

    /**
     * 更新玩家状态到缓存
     *
     * @param uid
     * @param friend_state
     */
    public void updateFriendStatus(String uid, int friend_state) {
        RankFriendInfo info = null;
        // Requires a non-null uid and stops at the first entry that matches it.
        for (RankFriendInfo friendInfo : getFriendRank()) {
            if (uid.equals(friendInfo.uid)) {
                friendInfo.friend_state = friend_state;
                info = friendInfo;
                break;
            }
        }
        // A uid that is missing from the cached list means the list is stale, so its cache time is
        // cleared to force a reload.
        if (info == null) {
            clearFriendRankCacheTime();
        } else {
            // 可能是删除好友 不在排行榜显示
            if (friend_state != 1 && friend_state != 0) {
                getFriendRank().remove(info);
            }
        }

        //发布个刷新事件
        EventBus.getDefault().post(new FriendStateEvent());
    }

    /**
     * 获取自己和好友的排行数据
     *
     * @return
     */
    public Observable<RankFriendModel> getFriendRankData() {
        return FriendRankRepo.getFriendRankData();
    }

    public List<RankFriendInfo> getFriendRank() {
        return FriendRankRepo.getFriendRank();
    }

    /**
     * Same result as getFriendRank.
     */
    public List<RankFriendInfo> getCacheRank() {
        return this.getFriendRank();
    }

    /**
     * 刷新分数的接口：如果有更好记录就重刷
     */
    public void updateScoreRefreshRank( long limit_len, int type) {
        LogUtils.i(TAG, "updateScoreRefreshRank: " + limit_len + "  " + type);
        // Nothing is done without a cached friend list, and then the player's own cached score
        // info is not updated either.
        if (getFriendRank() == null) {
            return;
        }

        //刷新好友分数
        for (RankFriendInfo rankFriendInfo : getFriendRank()) {
            // Only the current user's entry is looked at. For the limit and unlimit modes the
            // entry's score is not changed here; a better score only clears the cache time, so
            // server values will replace it.
            if (rankFriendInfo.uid.equals(LoginHelper.getUid())) {
                if (type == TYPE_LIMIT) {
                    if (rankFriendInfo.tw_limit < limit_len) {
                        clearFriendRankCacheTime();
                    }
                } else if (type == TYPE_UNLIMIT) {
                    if (rankFriendInfo.tw_end < limit_len) {
                        clearFriendRankCacheTime();
                    }
                } else if (type == FriendRankManage.TYPE_LIFE) {
                    // Life mode writes new bests into the entry directly, cast to int. For
                    // example, with week_best 300 and history_best 500, a score of 400 raises
                    // week_best to 400, leaves history_best alone, and clears the cache time once.
                    if (rankFriendInfo.getExciteInfo().week_best < limit_len) {
                        rankFriendInfo.getExciteInfo().week_best = (int) limit_len;
                        clearFriendRankCacheTime();
                    }
                    if (rankFriendInfo.getExciteInfo().history_best < limit_len) {
                        rankFriendInfo.getExciteInfo().history_best = (int) limit_len;
                        clearFriendRankCacheTime();
                    }

                }
            }
        }

        //刷新我的分数
        UserScoreInfo userScoreInfo = FriendRankRepo.getCacheUserScoreInfo(LoginHelper.getUid());
        if (userScoreInfo != null) {
            if (type == TYPE_LIMIT) {
                if (limit_len > userScoreInfo.limit_len) {
                    clearMyScoreCacheTime();
                    userScoreInfo.limit_len = limit_len;
                }
            } else if (type == TYPE_UNLIMIT) {
                if (limit_len > userScoreInfo.end_len) {
                    clearMyScoreCacheTime();
                    userScoreInfo.end_len = limit_len;
                }
            } else if (type == FriendRankManage.TYPE_LIFE) {
                if (limit_len > userScoreInfo.exciteStat.max_score) {
                    clearMyScoreCacheTime();
                    userScoreInfo.exciteStat.max_score = (int) limit_len;
                }
            }
        }
    }

    public static void sortScore(List<RankFriendInfo> rankInfoList, final int type) {
        // This early return also protects dealFriendRandIndex, which reads list.get(0).
        if (rankInfoList == null || rankInfoList.size() == 0) {
            return;
        }
        // Every branch puts the higher value first. Collections.sort is stable, so entries with
        // equal values keep the order they had before.
        Collections.sort(rankInfoList, new Comparator<RankFriendInfo>() {
            @Override
            public int compare(RankFriendInfo o1, RankFriendInfo o2) {
                if (type == TYPE_SORT_FRIEND_LIMIT) {
                    if (o2.tw_limit < o1.tw_limit) {
                        return -1;
                    } else if (o2.tw_limit == o1.tw_limit) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
                if (type == TYPE_SORT_FRIEND_UNLIMIT) {
                    if (o2.tw_end < o1.tw_end) {
                        return -1;
                    } else if (o2.tw_end == o1.tw_end) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
                if (type == TYPE_SORT_LAST_LIMIT) {
                    if (o2.pw_limit < o1.pw_limit) {
                        return -1;
                    } else if (o2.pw_limit == o1.pw_limit) {
                        return 0;
                    } else {
                        return 1;
                    }
                }

                if (type == TYPE_SORT_LAST_UNLIMIT) {
                    if (o2.pw_end < o1.pw_end) {
                        return -1;
                    } else if (o2.pw_end == o1.pw_end) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
                if (type == TYPE_SORT_TEAM_RANK) {
                    if (o2.grade_info.star < o1.grade_info.star) {
                        return -1;
                    } else if (o2.grade_info.star == o1.grade_info.star) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
                // The subtraction returns a negative number when o1 has the higher value, which
                // puts o1 first: the same descending order as the explicit branches.
                if (type == TYPE_SORT_LIFE_FRIEND_WEEK) {
                    return o2.getExciteInfo().week_best - o1.getExciteInfo().week_best;
                }
                if (type == TYPE_SORT_LIFE_FRIEND_HISTORY) {
                    return o2.getExciteInfo().history_best - o1.getExciteInfo().history_best;
                }
                if (type == TYPE_SORT_SHOW) {
                    return o2.show - o1.show;
                }
                // An unrecognised type falls back to ordering by tw_limit.
                if (o2.tw_limit < o1.tw_limit) {
                    return -1;
                } else if (o2.tw_limit == o1.tw_limit) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });
        //对相同分数进行打index
        dealFriendRandIndex(rankInfoList, type);
    }

    /**
     * 对排位相同进行打上相同的index，方便后续显示
     *
     * @param list
     */
    private static void dealFriendRandIndex(List<RankFriendInfo> list, final int type) {
        // Gives tied scores the same zero-based index, and the next lower score its own position.
        // Example: scores 90, 90, 70, 70, 50 get index 0, 0, 2, 2, 4. In a descending list
        // nowScore never exceeds tempScore.
        int tempIndex = 0;
        // Seeded with the first entry's score so that entry gets index 0. The list must be in
        // descending order by the same field.
        int tempScore = getScore(list.get(0), type);
        for (int i = 0; i < list.size(); i++) {
            RankFriendInfo rankFriendInfo = list.get(i);
            int nowScore = getScore(rankFriendInfo, type);
            if (nowScore == tempScore) {
                rankFriendInfo.index = tempIndex;
            } else if (nowScore < tempScore) {
                tempIndex = i;
                rankFriendInfo.index = tempIndex;
                tempScore = nowScore;
            }
        }
    }

    /**
     * Mirrors the comparator's choice of field for each sort type.
     */
    private static int getScore(RankFriendInfo info, int type) {
        if (type == TYPE_SORT_FRIEND_LIMIT) {
            return info.tw_limit;
        }
        if (type == TYPE_SORT_FRIEND_UNLIMIT) {
            return info.tw_end;
        }
        if (type == TYPE_SORT_LAST_LIMIT) {
            return info.pw_limit;
        }

        if (type == TYPE_SORT_LAST_UNLIMIT) {
            return info.pw_end;
        }
        if (type == TYPE_SORT_TEAM_RANK) {
            return info.grade_info.star;
        }
        if (type == TYPE_SORT_SHOW) {
            return info.show;
        }
        if (type == TYPE_SORT_LIFE_FRIEND_WEEK) {
            return info.getExciteInfo().week_best;
        }
        if (type == TYPE_SORT_LIFE_FRIEND_HISTORY) {
            return info.getExciteInfo().history_best;
        }
        // For any other type this returns 0, so every entry then gets index 0.
        return 0;
    }

    public static void clear() {
        // The next getInstance call builds a new manager, and the repository's data is cleared
        // too.
        friendRankManage = null;
        FriendRankRepo.clear();
    }

    /**
     * 获取用户分数信息
     * @param uid       用户id
     * @param handler   回调
     */
    public void getUserScoreInfo(final String uid, final UserScoreInfoHandler.Callback handler) {
        // Non-forced lookup, so the repository may answer from its cache.
        this.getUserScoreInfo(uid, false, handler);
    }

    /**
     * 获取用户信息 带cache
     *
     * @param uid           用户id
     * @param refreshForce
     * @param handler
     */
    public void getUserScoreInfo(final String uid, boolean refreshForce, UserScoreInfoHandler.Callback handler) {
        FriendRankRepo.getUserScoreInfo(uid, refreshForce, handler);
    }

    /**
     * 获取用户分数信息
     */
    public Observable<UserScoreInfo> getUserScoreInfo(final String uid) {
        // Emits one item and then completes, or emits an error that carries the failure message.
        // The lambda runs again for each subscriber, so each subscription starts its own lookup.
        return Observable.create(emitter -> {
            getUserScoreInfo(uid, new UserScoreInfoHandler.Callback() {
                @Override
                public void onSuccess(@Nullable UserScoreInfo userScoreInfo, JsonObject jsonObject) {
                    emitter.onNext(userScoreInfo);
                    emitter.onComplete();
                }

                @Override
                public void onFail(String info) {
                    emitter.onError(new Exception(info));
                }
            });
        });
    }

    /**
     * 获取用户分数信息
     */
    public Single<UserScoreInfo> getUserScoreInfo2(final String uid) {
        // Each subscription starts a new lookup through the non-forced callback method.
        return Single.create(emitter -> {
            getUserScoreInfo(uid, new UserScoreInfoHandler.Callback() {
                @Override
                public void onFail(String info) {
                    emitter.onError(new Exception(info));
                }

                @Override
                public void onSuccess(@Nullable UserScoreInfo userScoreInfo, JsonObject jsonObject) {
                    emitter.onSuccess(userScoreInfo);
                }
            });
        });
    }

    /**
     * 获取最大星星数量
     */
    public void getMaxStarNum(BaseHandler.Callback<Integer> callback) {
        // With a cached entry, the callback runs at once on the caller's thread. Otherwise it runs
        // when the fetch finishes.
        UserScoreInfo info = this.getCacheUserScoreInfo(LoginHelper.getUid());
        if (info != null) {
            int maxStar = 0;
            try {
                // Takes the larger of the historical best and the current star: 35 and 28 give 35.
                // If any link in the chain is null, the result stays 0, whereas the synchronous
                // getMaxStarNum falls back to the current star.
                maxStar = Math.max(info.qualifying_stats.max_honor.star, LoginHelper.getUserStar());
            } catch (NullPointerException e) {

            }
            if (callback != null)
                callback.onSuccess(maxStar, null);
        } else {
            this.getUserScoreInfo(LoginHelper.getUid(), new UserScoreInfoHandler.Callback() {
                @Override
                public void onSuccess(@Nullable UserScoreInfo data, JsonObject json) {
                    int maxStar = 0;
                    try {
                        // Catches every Exception, so a null data object also ends up as 0.
                        maxStar = Math.max(data.qualifying_stats.max_honor.star, LoginHelper.getUserStar());
                    } catch (Exception e) {

                    }
                    if (callback != null)
                        callback.onSuccess(maxStar, null);
                }

                @Override
                public void onFail(String info) {
                    if (callback != null)
                        callback.onFail(info);
                }
            });
        }
    }

    /**
     * 获取最大星星数量
     */
    public Single<Integer> reqGetMaxStarNum() {
        // Turns the callback into a Single; the failure message becomes a plain Throwable.
        return Single.create(emitter -> {
            getMaxStarNum(new BaseHandler.Callback<Integer>() {
                @Override
                public void onSuccess(Integer maxStar, String info) {
                    emitter.onSuccess(maxStar);
                }

                @Override
                public void onFail(String info) {
                    emitter.onError(new Throwable(info));
                }
            });
        });

    }


    /**
     * 获取缓存的用户信息
     *
     * @param uid
     * @return
     */
    public UserScoreInfo getCacheUserScoreInfo(String uid) {
        return FriendRankRepo.getCacheUserScoreInfo(uid);
    }

    /**
     * 强制用户信息，主动接口
     *
     * @param uid
     * @param info
     */
    public void setCacheUserScoreInfo(String uid, UserScoreInfo info) {
        // Replaces the cached score info for this uid.
        FriendRankRepo.setCacheUserScoreInfo(uid, info);
    }

    /**
     * 获取自己游戏场次
     */
    public int getGameCount() {
        UserScoreInfo scoreInfo = FriendRankRepo.getCacheUserScoreInfo(LoginHelper.getUid());
        // A missing cache entry throws NullPointerException, which is caught and turned into 0.
        try {
            return scoreInfo.game_count;
        } catch (Exception e) {
            return 0;
        }
    }


    /**
     * 获取我的历史最大星星数
     *
     * @return
     */
    public int getMyHistoryMaxStar() {
        UserScoreInfo scoreInfo = FriendRankRepo.getCacheUserScoreInfo(LoginHelper.getUid());
        // Returns the historical best alone, not the larger of it and the current star. The
        // current star is used only when the chain cannot be read.
        try {
            return scoreInfo.qualifying_stats.max_honor.star;
        } catch (Exception e) {
            return LoginHelper.getUserStar();
        }
    }

    /**
     * 获取最大星星数量
     *
     * @return
     */
    public int getMaxStarNum() {
        // Synchronous form. Without a cache, or with a cache whose chain is incomplete, it returns
        // the current star.
        UserScoreInfo info = this.getCacheUserScoreInfo(LoginHelper.getUid());
        if (info != null) {
            int maxStar = LoginHelper.getUserStar();
            try {
                maxStar = Math.max(info.qualifying_stats.max_honor.star, LoginHelper.getUserStar());
            } catch (NullPointerException e) {

            }
            return maxStar;
        } else {
            return LoginHelper.getUserStar();
        }
    }

    /**
     * 更新cp用户bgid
     *
     * @param uid
     * @param cpBgType
     * @param bgId
     */
    public static void updateCpBgId(String uid, int cpBgType, String bgId) {
        FriendRankRepo.updateCpBgId(uid, cpBgType, bgId);
    }

    public static void updateUserGiftIllustrationInfo(String uid, List<UserScoreInfo.CollectItem> collectItemList, List<Integer> illustrationList) {
        FriendRankRepo.updateUserGiftIllustrationInfo(uid, collectItemList, illustrationList);
    }


    /**
     * 更新粉丝数量
     *
     * @param uid
     * @param num
     */
    public void updateFansNum(String uid, int num) {
        FriendRankRepo.updateFansNum(uid, num);
    }

    /**
     * 更新头像信息
     *
     * @param info
     */
    public void updateUserPicture(ArrayList<PictureInfo> info) {
        FriendRankRepo.updateUserPicture(info);
    }


    /**
     * 更新签名
     *
     * @param sign
     */
    public void updateUserSignature(String sign) {
        FriendRankRepo.updateUserSignature(sign);
    }

    /**
     * 删除自己排位相关缓存
     */
    public void clearMyScoreCacheTime() {
        FriendRankRepo.clearMyScoreCacheTime();
    }

    /**
     * 删除好友排位相关缓存
     */
    public void clearFriendRankCacheTime() {
        LogUtils.i(TAG, "clearFriendRankCacheTime: ");
        // Logs first, so every call site that resets the friend cache can be traced in the log.
        FriendRankRepo.clearFriendRankCacheTime();
    }

    public RankFriendInfo findRankFriendInfo(String uid) {
        return FriendRankRepo.findRankFriendInfo(uid);
    }

}
