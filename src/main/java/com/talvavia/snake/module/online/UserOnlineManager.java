/*
 * Caches users' online states and routes server replies to interested parts of the app. A request
 * for a uid list is keyed by the MD5 of the joined uids and remembered in requestCache. When
 * processUserOnlineData gets a FriendStateInfo with that checksum and as many states as uids, it
 * builds a UserOnlineModel, drops the pending entry, writes each uid into onlineCacheMap, then
 * notifies registered listeners, FriendRepo and UserCacheRepo in that order. Both maps hold
 * SoftReferences, so the garbage collector may clear entries and readers then get a placeholder
 * OnlineCache; none of the static collections are locked.
 */
package com.talvavia.snake.module.online;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.talvavia.snake.lib.crashlog.CrashLog;
import com.talvavia.snake.lib.util.string.SecurityUtil;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.entity.online.FriendStateInfo;
import com.talvavia.snake.model.entity.user.OnlineState;
import com.talvavia.snake.model.entity.user.UserOnlineModel;
import com.talvavia.snake.model.storage.FriendRepo;
import com.talvavia.snake.model.storage.UserCacheRepo;
import com.talvavia.snake.module.online.internal.IRegisterOnlineState;
import com.talvavia.snake.net.tcp.user.UserStatusApi;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 在线状态 管理器
 *
 * 当用户的在线状态发生变化时，此Manager会被调用
 *
 * 1、对在线状态的缓存处理
 * 2、通知所有的模块更新数据
 */
public class UserOnlineManager {

    /**
     * 缓存未回包的请求
     */
    public static HashMap<String, SoftReference<List<String>>> requestCache = new HashMap<>();

    /**
     * 缓存用户的在线信息
     */
    public static class OnlineCache {

        /**
         * Taken from UserOnlineModel.states and statesInfo at the same index as the uid.
         */
        public int state;
        public OnlineState onlineState;

        /**
         * Set only by createNull; a placeholder has state 0 and onlineState null, so callers must
         * check this flag first.
         */
        public boolean isNull = false;

        public OnlineCache() {}

        OnlineCache(int state, OnlineState onlineState) {
            this.state = state;
            this.onlineState = onlineState;
        }

        public static OnlineCache createNull() {
            OnlineCache onlineCache = new OnlineCache();
            onlineCache.isNull = true;
            return onlineCache;
        }
    }

    /**
     * Keyed by uid; each put replaces the previous entry for that uid.
     */
    public static HashMap<String, SoftReference<OnlineCache>> onlineCacheMap = new HashMap<>();

    /**
     * Listeners are notified in registration order; registerState rejects duplicates.
     */
    private static final List<IRegisterOnlineState> onlineRegister = new ArrayList<>();

    /**
     * 通过uid集合的md5作为请求ID
     */
    private static String getCheckSumForUIDS(@NonNull List<String> uidList) {
        // Uids are joined in list order with no separator, so ["12","34"] gives "1234" and
        // ["34","12"] gives "3412", a different request id.
        StringBuilder uids = new StringBuilder();
        for (int i = 0; i < uidList.size(); i++) {
            uids.append(uidList.get(i));
        }
        String md5 = SecurityUtil.md5String(uids.toString());
        // An empty hash becomes null, which makes getOnlineStatusByUids return without sending.
        if (!TextUtils.isEmpty(md5)) {
            return md5;
        }
        return null;
    }

    /**
     * 获取本地缓存的用户在线信息，若不存在，则返回null对象
     */
    public static OnlineCache getOnlineCache(String uid){
        // Returns a placeholder instead of null, so callers can always read isNull.
        if (TextUtils.isEmpty(uid)) {
            return OnlineCache.createNull();
        }

        SoftReference<OnlineCache> cacheSoftReference = onlineCacheMap.get(uid);
        if(cacheSoftReference != null){
            // The map entry can outlive its referent after collection; that case also yields a
            // placeholder.
            OnlineCache onlineCache = cacheSoftReference.get();
            if(onlineCache != null){
                return onlineCache;
            }
        }
        return OnlineCache.createNull();
    }

    /**
     * 请求好友在线状态
     */
    public static void getOnlineStatus(@NonNull List<? extends Person> userList) {
        List<String> uidList = new ArrayList<>();
        for(Person user : userList){
            uidList.add(user.uid);
        }
        getOnlineStatusByUids(uidList);
    }

    /**
     * 请求好友在线状态
     */
    public static void getOnlineStatusByUids(@NonNull List<String> uidList) {
        String requestID = getCheckSumForUIDS(uidList);
        if (TextUtils.isEmpty(requestID)) {
            return;
        }

        // A repeat request for the same list overwrites the pending entry under the same key.
        requestCache.put(requestID, new SoftReference<List<String>>(uidList));
        UserStatusApi.getUserOnlineState(uidList, null);
    }

    /**
     * 对接受到的用户在线数据进行封装
     */
    public static UserOnlineModel processUserOnlineData(FriendStateInfo friendStateInfo) {
        // Incomplete replies return null without touching requestCache.
        if (friendStateInfo == null || TextUtils.isEmpty(friendStateInfo.checkSum) || friendStateInfo.states == null) {
            return null;
        }

        if (requestCache.containsKey(friendStateInfo.checkSum)) {
            List<String> uidList = requestCache.get(friendStateInfo.checkSum).get();
            if(uidList != null){
                // The states are positional, so their count must equal the uid count; a mismatch
                // returns null and leaves the pending entry in place.
                if(uidList.size() != friendStateInfo.states.size()){
                    return null;
                }

                UserOnlineModel userOnlineModel = new UserOnlineModel();
                userOnlineModel.states.addAll(friendStateInfo.states);
                userOnlineModel.statesInfo.addAll(friendStateInfo.onlineStates);
                userOnlineModel.checksum = friendStateInfo.checkSum;
                userOnlineModel.uidList = uidList;

                // The pending entry is removed before the caches and listeners are updated.
                requestCache.remove(userOnlineModel.checksum);
                updateToDataManager(userOnlineModel);

                return userOnlineModel;
            }
        }

        // Reached for an unknown checksum or a cleared soft reference; the entry is dropped and
        // null returned.
        requestCache.remove(friendStateInfo.checkSum);
        return null;
    }

    public static void updateOnlineCache(String uid, int state, OnlineState data){
        onlineCacheMap.put(uid, new SoftReference<OnlineCache>(new OnlineCache(state, data)));
    }

    /**
     * 更新用户本地缓存
     */
    public static void updateOnlineToCache(UserOnlineModel userOnlineModel){
        if(!userOnlineModel.isValid()){
            return;
        }

        // Entries are paired by index: states[i] and statesInfo[i] belong to uidList[i].
        for (int i = 0; i < userOnlineModel.states.size(); i++) {
            String uid = userOnlineModel.uidList.get(i);
            int state = userOnlineModel.states.get(i);
            OnlineState onlineState = userOnlineModel.statesInfo.get(i);
            UserOnlineManager.updateOnlineCache(uid, state, onlineState);
        }
    }

    /**
     * 用户在线状态发生变化是，也需要刷新用户列表的相关数据
     */
    public static void updateOnlineToUserlist(List<? extends Person> userList, UserOnlineModel userOnlineModel) {
        if (userList == null || userOnlineModel == null) {
            return;
        }

        for (Person user : userList) {
            // Users missing from the reply keep their old values; with a repeated uid, the first
            // index wins.
            int index = userOnlineModel.uidList.indexOf(user.uid);
            if (index >= 0) {
                user.online_friend_state = userOnlineModel.states.get(index);
                user.onlineState = userOnlineModel.statesInfo.get(index);
            }
        }
    }

    /**
     * 刷新到Manager
     */
    private static void updateToDataManager(UserOnlineModel userOnlineModel) {
        // 刷新缓存在线信息
        updateOnlineToCache(userOnlineModel);

        /// 刷新注册好友
        try {
            // The try wraps the whole loop, so an exception in one listener skips the remaining
            // listeners but the repositories below are still updated.
            for (IRegisterOnlineState onlineState : onlineRegister) {
                onlineState.updateOnline(userOnlineModel);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            CrashLog.logException(e);
        }

        // 刷新好友管理器
        FriendRepo.updateOnline(userOnlineModel);

        // 刷新用户管理器
        UserCacheRepo.updateOnline(userOnlineModel);
    }

    /**
     * 注册在线信息改变的人员
     */
    public static void registerState(IRegisterOnlineState modelRunnable){
        // contains uses equals, so the same listener object is added at most once.
        if(modelRunnable != null && !onlineRegister.contains(modelRunnable)){
            onlineRegister.add(modelRunnable);
        }
    }

    /**
     * 解除监控改变的信息
     */
    public static void unregister(IRegisterOnlineState modelRunnable){
        if(modelRunnable != null && onlineRegister.contains(modelRunnable)){
            onlineRegister.remove(modelRunnable);
        }
    }
}
