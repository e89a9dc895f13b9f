/*
 * Serves as a static, process-wide cache for user score info and the friend ranking. Each part
 * carries its own fetch time: score info per uid, the ranking as a whole, plus a uid lookup map
 * rebuilt from the ranking. getFriendRankData and getUserScoreInfo answer from memory while inside
 * the server-configured expiry; otherwise they call the network and refill the caches. The update
 * methods patch cached entries in place. When the user is not cached, they instead zero the
 * logged-in user's cache time, so the next fetch reloads.
 */
package com.talvavia.snake.model.storage;

import android.util.Log;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.talvavia.net.internal.HttpRqBody;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.net.INetAssembly;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.model.entity.social.rank.RankFriendInfo;
import com.talvavia.snake.model.entity.social.rank.RankFriendModel;
import com.talvavia.snake.model.entity.social.rank.RankRewardInfo;
import com.talvavia.snake.model.entity.user.PictureInfo;
import com.talvavia.snake.model.entity.user.UserScoreInfo;
import com.talvavia.snake.model.eventbus.FriendStateEvent;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.http.api.UserApi;
import com.talvavia.snake.net.http.api.UserHttpApi;
import com.talvavia.snake.net.http.handler.score_api.UserScoreInfoHandler;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.storage.UserPrefUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public final class FriendRankRepo {

    /**
     * This value is recomputed from config on every getFriendRankData call, in milliseconds.
     */
    public static long mCacheTimer;
    // 玩家 uid 对应的玩家信息
    static final HashMap<String, UserScoreInfo> userInfoMap = new HashMap<>();
    // 玩家 uid 对应的缓存时间
    static final HashMap<String, Long> userCacheTimeMap = new HashMap<>();
    // 好友排行的内容
    private static RankFriendModel mRankFriendModel = new RankFriendModel();
    // 最后一次成功的排行内容的刷新时间
    private static long friendRankRefreshTime = 0;
    // 默认 30秒
    private static long userInfoCacheTime = 30000L;
    // 玩家 uid 对应的好友排行信息,用于查询好友数据
    private static final HashMap<String, RankFriendInfo> rankFriendMap = new HashMap<>();

    /**
     * The two expiry fields are not reset here because each fetch recomputes them from config.
     */
    public static void clear() {
        userInfoMap.clear();
        userCacheTimeMap.clear();
        mRankFriendModel = new RankFriendModel();
        friendRankRefreshTime = 0;
        rankFriendMap.clear();
    }

    /**
     * A refresh time of zero makes now minus zero exceed the configured expiry, so the next
     * getFriendRankData goes to the network.
     */
    public static void clearFriendRankCacheTime() {
        LogUtils.i("clearFriendRankCacheTime: ");
        friendRankRefreshTime = 0;
    }

    // 上周数据清空
    static void clearLastWeekData(RankRewardInfo rewardInfo) {
        if (rewardInfo == null) {
            return;
        }
        // 当前周数 等于 缓存周数，说明还是同一周，不做操作
        if (UserPrefUtil.getInstance().getInt("this_week", -1) == rewardInfo.week) {
            return;
        }
        // 更新当前周数
        UserPrefUtil.getInstance().setInt("this_week", rewardInfo.week);
        // 清空上上周次数
        UserPrefUtil.getInstance().setInt("last_week_unlimit_show_times", 0);
        // 清空上上周次数
        UserPrefUtil.getInstance().setInt("last_week_limit_show_times", 0);
    }

    // 清除自己的缓存时间
    public static void clearMyScoreCacheTime() {
        Log.i("FriendRankRepo", "清除用户成绩缓存时间: ");
        // Writing 0 instead of removing the entry keeps isInUserCacheMap true but forces the next
        // non-refresh fetch to miss.
        userCacheTimeMap.put(LoginHelper.getUid(), 0L);
    }

    public static RankFriendInfo findRankFriendInfo(String uid) {
        // An unknown uid gets a new empty RankFriendInfo that is not stored, so callers never
        // receive null.
        RankFriendInfo friendInfo = rankFriendMap.get(uid);
        if (friendInfo == null) {
            friendInfo = new RankFriendInfo();
        }
        return friendInfo;
    }

    // 获取缓存的用户成绩信息
    public static UserScoreInfo getCacheUserScoreInfo(String target_uid) {
        if (userInfoMap.containsKey(target_uid)) {
            return userInfoMap.get(target_uid);
        }
        return null;
    }

    // 获取本地排行
    public static List<RankFriendInfo> getFriendRank() {
        // A null model is replaced so callers always get the model's score list.
        if (mRankFriendModel == null) {
            mRankFriendModel = new RankFriendModel();
        }
        return mRankFriendModel.getScoreList();
    }

    public static Observable<RankFriendModel> getFriendRankData() {
        // 如果是周日并且今天还没重置过，清除好友排行的缓存时间
        Calendar cal = Calendar.getInstance();
        // Calendar.DAY_OF_WEEK is 1 on Sunday. The day of year is stored so the forced refresh
        // happens only on the first call each Sunday; for example, on day 140 the first call
        // stores 140 and later calls that day skip the reset.
        boolean today_sunday = cal.get(Calendar.DAY_OF_WEEK) == 1;
        int d = cal.get(Calendar.DAY_OF_YEAR);
        boolean already_reset = d == UserPrefUtil.getInstance().getInt("sunday_reset", -1);

        if (today_sunday && !already_reset) {
            clearFriendRankCacheTime();
            UserPrefUtil.getInstance().setInt("sunday_reset", d);
        }

        // 计算缓存时间内
        mCacheTimer = ConfigManager.getInstance().getmConfig().apiExpireConfig.score_api.get_rank * 1000L;
        // 没超过固定的更新时间，命中缓存
        if (System.currentTimeMillis() - friendRankRefreshTime < mCacheTimer && mRankFriendModel != null) {
            return Observable.just(mRankFriendModel);
        }

        // 没有命中缓存，拿接口数据并且缓存查询时间
        return AssemblyServer
                .get(INetAssembly.class)
                .getApi(UserHttpApi.class)
                .getRank(HttpRqBody.create().build())
                .map(result -> result.getData())
                .subscribeOn(RxSchedulers.MiddleIOScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .map(rankFriendModel -> {
                    // This map runs on the main thread after observeOn. The model must be stored
                    // before refreshFriendMap, which rebuilds the lookup from getFriendRank().
                    // FriendRepo receives a separate list, so removals there do not touch the rank
                    // list.
                    mRankFriendModel = rankFriendModel;
                    friendRankRefreshTime = System.currentTimeMillis();
                    clearLastWeekData(rankFriendModel.rewardInfo);
                    refreshFriendMap();
                    FriendRepo.update(new ArrayList<>(mRankFriendModel.getScoreList()));
                    return rankFriendModel;
                });
    }

    // 不在本地好友排行中时返回 -1
    public static int getFriendStatus(String uid) {
        // The result is -1 when the uid is not in the local ranking.
        int friend_state = -1;
        for (RankFriendInfo user : getFriendRank()) {
            if (uid.equals(user.uid)) {
                friend_state = user.friend_state;
                break;
            }
        }
        return friend_state;
    }

    public static Observable<UserScoreInfo> getUserScoreInfo(String uid) {
        // Adapts the callback API to an Observable that emits once and completes, or errors with
        // the failure message. It uses the non-refresh path, so a fresh cached entry is returned
        // without a request.
        return Observable.create(emitter -> getUserScoreInfo(uid, new UserScoreInfoHandler.Callback() {
            @Override
            public void onSuccess(@Nullable UserScoreInfo userScoreInfo, JsonObject resultJson) {
                emitter.onNext(userScoreInfo);
                emitter.onComplete();
            }

            @Override
            public void onFail(String errMsg) {
                emitter.onError(new Exception(errMsg));
            }
        }));
    }

    public static void refreshFriendMap() {
        // Clearing first drops uids that left the ranking.
        rankFriendMap.clear();
        if (getFriendRank() != null && getFriendRank().size() > 0) {
            for (RankFriendInfo user : getFriendRank()) {
                rankFriendMap.put(user.uid, user);
            }
        }
    }

    // 修改用户成绩信息-缓存,还存在
    public static void setCacheUserScoreInfo(String uid, UserScoreInfo userScoreInfo) {
        // Only uids already cached are replaced; an unknown uid is ignored and its cache time is
        // left alone.
        if (userInfoMap.containsKey(uid)) {
            userInfoMap.remove(uid);
            userInfoMap.put(uid, userScoreInfo);
        }
    }


    // 更新用户情侣背景Id的变化
    public static void updateCpBgId(String uid, int coupleBgId, String owner) {
        // For a cached user, the marry info is edited in place; otherwise the logged-in user's
        // entry is expired instead.
        if (userInfoMap.containsKey(uid)) {
            UserScoreInfo userScoreInfo = userInfoMap.get(uid);
            if (userScoreInfo != null && userScoreInfo.marryInfo != null) {
                userScoreInfo.marryInfo.setCoupleBgId(coupleBgId);
                userScoreInfo.marryInfo.setCoupleBgOwner(owner);
            }
        } else {
            clearMyScoreCacheTime();
        }
    }

    // 更新用户粉丝数
    public static void updateFansNum(String uid, int numberFollower) {
        // A cached entry is patched in place; with no entry, the logged-in user's cache time is
        // zeroed so the next fetch reloads.
        if (userInfoMap.containsKey(uid)) {
            UserScoreInfo userScoreInfo = userInfoMap.get(uid);
            userScoreInfo.follower_count = numberFollower;
        } else {
            clearMyScoreCacheTime();
        }
    }

    // 更新用户的关系
    public static void updateFriendStatus(String uid, int new_friend_state) {


        // The matching entry is changed in place. refreshFriendMap put these same instances into
        // rankFriendMap, so the new state also shows through findRankFriendInfo unless
        // updateRankFriendInfo replaced that entry.
        RankFriendInfo rankFriendInfo = null;
        for (RankFriendInfo user : getFriendRank()) {
            if (uid.equals(user.uid)) {
                rankFriendInfo = user;
                rankFriendInfo.friend_state = new_friend_state;
                break;
            }
        }

        // If the uid is not in the ranking, the rank cache is expired. States 1 and 0 keep the
        // entry, and any other state removes it from the ranking list. The event is posted in
        // every case.
        if (rankFriendInfo == null) {
            clearFriendRankCacheTime(); // 此人不在本地好友榜上，下次进榜的时候刷新好友榜
        } else if (new_friend_state == 1 || new_friend_state == 0) {
            // friend_state = 1 和 0 特殊处理，状态已更新 不需要从好友榜上删除
        } else {
            // 非好友 删除在本地榜单所在位置
            getFriendRank().remove(rankFriendInfo);
        }

        // 更新好友状态后，通知事件
        EventBus.getDefault().post(new FriendStateEvent());

    }

    /**
     * Only uids already in the lookup map are replaced; others are ignored.
     */
    public static void updateRankFriendInfo(RankFriendInfo friendInfo) {
        if (friendInfo == null) {
            return;
        }
        String friendId = friendInfo.getUid();
        if (rankFriendMap.containsKey(friendId)) {
            rankFriendMap.remove(friendId);
            rankFriendMap.put(friendId, friendInfo);
        }
    }

    public static void updateUserGiftIllustrationInfo(String uid, List<UserScoreInfo.CollectItem> collectItems, List<Integer> charmLevelGotList) {
        // The gift collection and charm levels are replaced on the cached entry.
        if (userInfoMap.containsKey(uid)) {
            UserScoreInfo userScoreInfo = userInfoMap.get(uid);
            if (userScoreInfo != null) {
                userScoreInfo.giftCollectList = collectItems;
                userScoreInfo.charmLevelGotList = charmLevelGotList;
            }
        } else {
            clearMyScoreCacheTime();
        }
    }

    // 更新用户图片信息
    public static void updateUserPicture(ArrayList<PictureInfo> pictureInfos) {
        // A null list is ignored, and only the logged-in user's entry is updated.
        if (pictureInfos == null) {
            return;
        }
        String uid = LoginHelper.getUid();
        if (userInfoMap.containsKey(uid)) {
            UserScoreInfo userScoreInfo = userInfoMap.get(uid);
            userScoreInfo.pictureInfos = pictureInfos;
        } else {
            clearMyScoreCacheTime();
        }
    }

    public static void updateUserSignature(String signature) {
        String uid = LoginHelper.getUid();
        // Only the logged-in user's cached entry is changed; otherwise that user's cache time is
        // zeroed.
        if (userInfoMap.containsKey(uid)) {
            UserScoreInfo userScoreInfo = userInfoMap.get(uid);
            userScoreInfo.signature = signature;
        } else {
            clearMyScoreCacheTime();
        }
    }

    public static void getUserScoreInfo(String uid, UserScoreInfoHandler.Callback callback) {
        // Defaulting refresh to false lets a fresh cached entry answer without a request.
        getUserScoreInfo(uid, false, callback);
    }

    // 获取用户个人积分
    public static void getUserScoreInfo(final String target_uid, boolean refresh, final UserScoreInfoHandler.Callback callback) {
        // With refresh true, the cache check is skipped and the flag is passed on to the API.
        if (!refresh) {
            // 计算缓存时间内
            userInfoCacheTime = ConfigManager.getInstance().getmConfig().apiExpireConfig.score_api.get_user_score_info * 1000L;
            // A uid with no recorded time counts as fetched at 0, which is always expired.
            // Example: with an expiry of 30000 and a fetch 10000 ms ago, the cached info is
            // returned with null resultJson.
            long cacheTime = userCacheTimeMap.containsKey("" + target_uid) ? userCacheTimeMap.get("" + target_uid) : 0L;
            // 命中缓存
            if (userInfoMap.containsKey("" + target_uid) && System.currentTimeMillis() - cacheTime < userInfoCacheTime) {
                if (callback != null) {
                    callback.onSuccess(userInfoMap.get("" + target_uid), null);
                }
                return;
            }
        }

        UserApi.getUserScoreInfo(target_uid, refresh, new UserScoreInfoHandler.Callback() {

            @Override
            public void onSuccess(@Nullable UserScoreInfo userScoreInfo, JsonObject resultJson) {
                // 记录自己的成绩
                if (userScoreInfo != null && StringUtil.equal(userScoreInfo.getUid(), LoginHelper.getUid())) {
                    UserScoreRepo.updateMyselfRecord(userScoreInfo);
                }
                if (userScoreInfo == null) {
                    if (callback != null) {
                        callback.onSuccess(null, resultJson);
                    }
                    return;
                }
                // The server value is overwritten with the state from the local ranking, which is
                // -1 when the uid is not ranked.
                userScoreInfo.friend_state = getFriendStatus(target_uid);

                // The callback runs before the cache is written, so code inside it still sees the
                // previous cached entry.
                if (callback != null) {
                    callback.onSuccess(userScoreInfo, resultJson);
                }

                // 缓存
                userInfoMap.put("" + target_uid, userScoreInfo);
                // This timestamp starts the expiry window checked above.
                userCacheTimeMap.put("" + target_uid, System.currentTimeMillis());


                // Only users flagged as followers are pushed into UserCacheRepo.
                if (userScoreInfo.isFollower()) {
                    // 更新到关注用户缓存信息
                    UserCacheRepo.updateUserInfo(userScoreInfo);
                }

                // 记录已玩的无限模式次数
                if (LoginHelper.getUid().equals(target_uid)) {
                    // For the logged-in user, the game count is kept in preferences.
                    UserPrefUtil.getInstance().setInt("EndlessLimitModePlayedCount", userScoreInfo.game_count);
                }

            }

            @Override
            public void onFail(String errMsg) {
                // A failure leaves the caches untouched.
                if (callback != null) {
                    callback.onFail(errMsg);
                }
            }
        });
    }

    public static void clearUserScoreCacheTime(String target_uid) {
        // The entry is expired but kept, so isInUserCacheMap still returns true.
        userCacheTimeMap.put(target_uid, 0L);
    }

    public static boolean isInUserCacheMap(String target_id) {
        // This checks the time map, which keeps uids whose time was zeroed, so a true result does
        // not mean the score info is fresh.
        return userCacheTimeMap.containsKey(target_id);
    }


}
