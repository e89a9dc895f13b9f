/*
 * Keeps a process-wide static cache of the users the logged-in player follows and of the uids they
 * have blocked, and wraps the UserHttpApi calls that change them. Followed users are held twice,
 * in the ordered list mFriendInfos and in friendMap keyed by uid, and the methods that add or
 * remove one update both. After the response arrives, the network methods' later map steps update
 * this cache, send a UnityIPCMsg and, for follows, mirror the change into FriendRankRepo. update
 * replaces the whole followed list at once.
 */
package com.talvavia.snake.model.storage;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.net.exception.NetException;
import com.talvavia.net.internal.HttpRqBody;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.net.INetAssembly;
import com.talvavia.snake.assembly.module.user.IUserAssembly;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.json.JsonBuilder;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.entity.social.rank.FriendInfo;
import com.talvavia.snake.model.entity.social.rank.RankFriendInfo;
import com.talvavia.snake.model.entity.user.OnlineState;
import com.talvavia.snake.model.entity.user.UserOnlineModel;
import com.talvavia.snake.model.entity.user.UserScoreInfo;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.online.UserOnlineManager;
import com.talvavia.snake.net.http.api.UserHttpApi;
import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FriendRepo {

    public static final int FOCUS_PLAY_TOGETHER = 2;
    public static final int FOCUS_SOURCE_DEFAULT = 0;
    public static final int FOCUS_SOURCE_NEARBY = 1;

    /**
     * Followed users in insertion order; the same Person objects are the values of friendMap, so a
     * field edit made through either is seen by both.
     */
    static final ArrayList<Person> mFriendInfos = new ArrayList<>();
    private static final Map<String, Person> friendMap = new HashMap<>();
    /**
     * Uids of blocked users, refilled by getBlockList and edited by the block calls.
     */
    private static ArrayList<String> mBlockList = new ArrayList<>();

    /**
     * Adds a followed user to the local cache only; null or an already-known uid is ignored, so
     * one uid never gets two entries through this path.
     */
    public static void addFocusFriend(Person friendInfo) {
        if (friendInfo == null) {
            return;
        }
        if (friendMap.containsKey(friendInfo.uid)) {
            return;
        }
        // The new entry is ordered after every existing one.
        long maxTime = 0;
        for (int i = 0, size = mFriendInfos.size(); i < size; i++) {
            long tempT = mFriendInfos.get(i).time;
            if (tempT > maxTime) {
                maxTime = tempT;
            }
        }
        // Example: existing times 3 and 7 give the new entry time 8; with an empty list maxTime
        // stays 0 and the entry gets 1. Any time the caller set is overwritten.
        friendInfo.time = maxTime + 1;

        mFriendInfos.add(friendInfo);
        friendMap.put(friendInfo.uid, friendInfo);

        // FriendRankRepo's rank list gets its own RankFriendInfo copy, then that repo's refresh
        // and cache-clearing calls run, and finally the user assembly is told through onAddFocus.
        RankFriendInfo rankFriendInfo = getRankInfoFromUserInfo(friendInfo);
        FriendRankRepo.getFriendRank().add(rankFriendInfo);
        FriendRankRepo.refreshFriendMap();
        FriendRankRepo.clearFriendRankCacheTime();
        FriendRankRepo.clearUserScoreCacheTime(friendInfo.uid);
        AssemblyServer.get(IUserAssembly.class).onAddFocus(friendInfo.uid, friendInfo.friend_state);
    }

    /**
     * After the server call, the rest runs on the main thread: the uid is added to mBlockList if
     * absent, Unity is told with is_add true, and the server's success flag is emitted.
     */
    public static Single<Boolean> addToBlockList(final String targetUid) {
        return AssemblyServer.get(INetAssembly.class).getApi(UserHttpApi.class).addBlockList(
                        HttpRqBody.create()
                                .put("black_uid", targetUid)
                                .build())
                .observeOn(AndroidSchedulers.mainThread())
                .map(result -> {
                    if (!mBlockList.contains(targetUid)) {
                        mBlockList.add(targetUid);
                    }
                    new UnityIPCMsg("AddRemoveBlack")
                            .sendReqData(new JsonBuilder()
                                    .put("uid", targetUid)
                                    .put("is_add", true)
                                    .build());
                    return result.isSuccess();
                });
    }

    public static void clear() {
        mFriendInfos.clear();
        friendMap.clear();
        mBlockList.clear();
    }

    /**
     * Emits the followed user as parsed from the response; a uid already in friendMap fails at
     * once with a NetException and no request is sent.
     */
    public static Single<Person> focus(final String targetUid, int focusSource, String focusSourceV2) {
        if (isFocus(targetUid)) {
            return Single.error(new NetException("已经关注过对方"));
        }

        return AssemblyServer.get(INetAssembly.class).getApi(UserHttpApi.class).focus(
                        HttpRqBody.create()
                                .put("following_uid", targetUid)
                                .put("source", focusSource)
                                .put("source_v2", TextUtils.isEmpty(focusSourceV2) ? null : focusSourceV2)
                                .build())
                .map(result -> {
                    // The response data must hold a following_user_info object; its raw JSON goes
                    // to Unity as person. This step comes before observeOn, so it runs on the
                    // thread the API call emits on.
                    JsonObject map = result.getData().getAsJsonObject();
                    JsonObject infoJson = map.get("following_user_info").getAsJsonObject();
                    Person userInfo = GsonExt.get().fromJson(infoJson, Person.class);

                    new UnityIPCMsg("AddRemoveFocus")
                            .sendReqData(new JsonBuilder()
                                    .put("uid", userInfo.uid)
                                    .put("focus", true)
                                    .put("person", infoJson)
                                    .build());
                    return userInfo;
                }).observeOn(AndroidSchedulers.mainThread()).map(person -> {
                    FriendRepo.addFocusFriend(person);
                    return person;
                });
    }

    /**
     * Sends the logged-in uid and sid, parses the black_list array of the response data, and on
     * the main thread replaces mBlockList with the parsed uids before emitting the full list.
     */
    public static Single<List<FriendInfo>> getBlockList() {
        return AssemblyServer.get(INetAssembly.class).getApi(UserHttpApi.class).getUserBlackList(
                        HttpRqBody.create()
                                .put("uid", LoginHelper.getUid())
                                .put("sid", LoginHelper.getSid())
                                .build())
                .map(result -> {
                    JsonObject map = result.getData().getAsJsonObject();
                    return GsonExt.parse(map, "black_list", new TypeToken<List<FriendInfo>>() {
                    });
                }).observeOn(AndroidSchedulers.mainThread())
                .map(list -> {
                    if (list != null) {
                        mBlockList.clear();
                        for (FriendInfo friend : list) {
                            mBlockList.add(friend.uid);
                        }
                    }
                    return list;
                });
    }

    /**
     * Never returns null: an unknown uid yields a new empty Person that is not stored, so writes
     * to it do not reach the cache.
     */
    public static Person getFriendInfo(String uid) {
        Person person = FriendRepo.friendMap.get(uid);
        if (person == null) {
            person = new Person();
        }
        return person;
    }

    /**
     * Returns the live cache list, not a copy; adding or removing through it bypasses friendMap.
     */
    public static ArrayList<Person> getFriendInfos() {
        return FriendRepo.mFriendInfos;
    }

    public static RankFriendInfo getRankInfoFromUserInfo(Person point) {
        RankFriendInfo rankFriendInfo = new RankFriendInfo();
        rankFriendInfo.uid = point.uid;
        rankFriendInfo.avatar = point.avatar;
        rankFriendInfo.grade_info = point.grade_info;
        rankFriendInfo.nickname = point.nickname;
        rankFriendInfo.gender = point.gender;
        rankFriendInfo.friend_state = point.friend_state;
        rankFriendInfo.social_bg_id = point.social_bg_id;
        rankFriendInfo.show = point.show;

        return rankFriendInfo;
    }

    public static boolean isFocus(String uid) {
        return friendMap.containsKey(uid);
    }

    /**
     * Linear scan; uid must not be null, since equals is called on it.
     */
    public static boolean isInBlockList(String uid) {
        for (String blockId : mBlockList) {
            if (uid.equals(blockId)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isTwoWayConcern(String uid) {
        if (friendMap.containsKey(uid)) {
            Person uif = friendMap.get(uid);
            return uif.isTwoWayConcern();
        }
        return false;
    }

    public static Single<Boolean> removeBlockList(final String targetUid) {
        return AssemblyServer.get(INetAssembly.class).getApi(UserHttpApi.class).deleteBlockList(
                        HttpRqBody.create()
                                .put("black_uid", targetUid)
                                .build())
                .observeOn(AndroidSchedulers.mainThread())
                .map(result -> {
                    if (mBlockList.contains(targetUid)) {
                        mBlockList.remove(targetUid);
                    }
                    new UnityIPCMsg("AddRemoveBlack")
                            .sendReqData(new JsonBuilder()
                                    .put("uid", targetUid)
                                    .put("is_add", false)
                                    .build());
                    return result.isSuccess();
                });
    }

    /**
     * Local cache only. targetUid must not be null; the first list entry with that uid is removed,
     * and the map entry is dropped even if no list entry matched. FriendRankRepo then gets status
     * -1 and the remark is reset to an empty string.
     */
    public static void removeFocusFriend(String targetUid) {
        for (int i = 0, size = mFriendInfos.size(); i < size; i++) {
            String userId = FriendRepo.mFriendInfos.get(i).uid;
            if (targetUid.equals(userId)) {
                FriendRepo.mFriendInfos.remove(i);
                break;
            }
        }
        friendMap.remove(targetUid);
        FriendRankRepo.updateFriendStatus(targetUid, -1);
        updateLocalFriendRemark(targetUid, "");
    }

    /**
     * Emits the server's message string, not the remark. doOnSuccess sits before observeOn, so the
     * local remark update and its Unity message run on the thread the API emits on.
     */
    public static Single<String> setRemark(final String friendUid, final String remark) {
        return AssemblyServer.get(INetAssembly.class).getApi(UserHttpApi.class).setFriendRemark(
                        HttpRqBody.create()
                                .put("remark", remark)
                                .put("friend_uid", friendUid)
                                .build()).map(result -> result.getMessage())
                .doOnSuccess(s -> updateLocalFriendRemark(friendUid, remark))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * On the main thread, Unity is told with focus false and the user leaves the local cache
     * before the success flag is emitted.
     */
    public static Single<Boolean> unFocus(final String targetUid) {
        return AssemblyServer.get(INetAssembly.class).getApi(UserHttpApi.class).unFocus(
                        HttpRqBody.create()
                                .put("following_uid", targetUid)
                                .build())
                .observeOn(AndroidSchedulers.mainThread())
                .map(result -> {

                    new UnityIPCMsg("AddRemoveFocus")
                            .sendReqData(new JsonBuilder()
                                    .put("uid", targetUid)
                                    .put("focus", false)
                                    .build());
                    FriendRepo.removeFocusFriend(targetUid);
                    return result.isSuccess();
                });
    }

    /**
     * The logged-in uid must not be null, since equals is called on it.
     */
    public static void update(List<? extends Person> infos) {
        mFriendInfos.clear();
        friendMap.clear();
        String uid = LoginHelper.getUid();
        int deleteUserIndex = -1;
        int szInfos = infos.size();
        for (int i = 0; i < szInfos; i++) {
            Person userInfoFriend = infos.get(i);

            String id = userInfoFriend.uid;
            // The logged-in user is dropped from the friend list.
            if (uid.equals(id)) {
                // Only the index is kept here; removing inside the loop would shift the entries
                // the fixed-size loop walks.
                deleteUserIndex = i;
                continue;
            }

            // A cached online state from UserOnlineManager is copied on so the rebuilt cache keeps
            // known status.
            UserOnlineManager.OnlineCache cache = UserOnlineManager.getOnlineCache(id);
            if (!cache.isNull) {
                userInfoFriend.online_friend_state = cache.state;
                userInfoFriend.onlineState = cache.onlineState;
            }
            friendMap.put(id, userInfoFriend);
        }
        // The caller's list is itself changed. Example: for [me, a, b] deleteUserIndex is 0, infos
        // becomes [a, b], and so does the cache.
        if (deleteUserIndex > -1)
            infos.remove(deleteUserIndex);
        mFriendInfos.addAll(infos);
    }

    /**
     * Skipped entirely when FriendRankRepo has no cached UserScoreInfo for the uid; otherwise the
     * cache and the uid's rank entry are updated and Unity is told. Expects findRankFriendInfo to
     * return an entry whenever score info is cached.
     */
    public static void updateLocalFriendRemark(String friendUid, String remark) {
        UserScoreInfo cacheUserScoreInfo = FriendRankRepo.getCacheUserScoreInfo(friendUid);
        if (cacheUserScoreInfo == null) return;
        cacheUserScoreInfo.remark = remark;
        FriendRankRepo.setCacheUserScoreInfo(friendUid, cacheUserScoreInfo);

        RankFriendInfo friendInfo = FriendRankRepo.findRankFriendInfo(friendUid);
        friendInfo.remark = remark;
        FriendRankRepo.updateRankFriendInfo(friendInfo);

        new UnityIPCMsg("OnFriendRemarkChanged")
                .sendReqData(new JsonBuilder()
                        .put("target_uid", friendUid)
                        .put("remark", remark)
                        .build());
    }

    public static void updateLocalFriendSocialBgId(String friendUid, int bgId) {
        UserScoreInfo cacheUserScoreInfo = FriendRankRepo.getCacheUserScoreInfo(friendUid);
        if (cacheUserScoreInfo == null) return;
        cacheUserScoreInfo.social_bg_id = bgId;
        FriendRankRepo.setCacheUserScoreInfo(friendUid, cacheUserScoreInfo);

        RankFriendInfo friendInfo = FriendRankRepo.findRankFriendInfo(friendUid);
        friendInfo.social_bg_id = bgId;
        FriendRankRepo.updateRankFriendInfo(friendInfo);
    }

    /**
     * uidList, states and statesInfo are read at the same index, so the other two must be at least
     * as long as states; nothing happens when isValid is false.
     */
    public static void updateOnline(UserOnlineModel userOnline) {
        if (userOnline.isValid() && mFriendInfos != null) {
            for (int i = 0; i < userOnline.states.size(); i++)
                updateOnline(userOnline.uidList.get(i), userOnline.states.get(i), userOnline.statesInfo.get(i));
        }
    }

    /**
     * For a uid not followed, getFriendInfo returns an unstored Person, so the write has no
     * lasting effect.
     */
    public static void updateOnline(String targetUid, int friend_state, OnlineState onlineState) {
        Person userInfoFriend = getFriendInfo(targetUid);
        if (userInfoFriend == null) return;
        userInfoFriend.online_friend_state = friend_state;
        userInfoFriend.onlineState = onlineState;
    }
}
