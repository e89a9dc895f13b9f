/*
 * Answers "who is this uid" with a Person, checking in order a followed-user record from
 * FriendRepo, this class's own in-memory map and the logged-in user, and falling back to UserRepo
 * over the network. getUserInfo(String, SingleEmitter) is the core path that the Single wrapper
 * and preload both use. It rejects an empty uid and returns a cached hit at once. It folds a
 * repeat request for the same uid made within 500 ms into the first one. Otherwise it starts a
 * fetch whose result goes into userMap and to every waiting emitter. All state is kept in three
 * static HashMaps that are read and written without locking.
 */
package com.talvavia.snake.model.storage;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.net.exception.NetException;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.entity.user.OnlineState;
import com.talvavia.snake.model.entity.user.UserOnlineModel;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.rxjava.SimpleSingleObserver;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 缓存目的/作用：
 *   1.缓存目的：方便查看某个Person对象信息，不需要每次都发请求获取
 *   2.预加载功能：传入一组Uid逐个预加载
 *   3.单个玩家信息请求在短时间内防止重复申请，重复请求的回调挂到第一次请求上
 *   4.批量获取玩家信息，在线状态更新
 *
 * 结论：
 *  1.缓存在层级关系上：好友>单例缓存>网路获取
 */
public final class UserCacheRepo {
    /**
     * Holds Person objects stored by a successful single fetch, updateUsers or updateUserInfo,
     * keyed by uid. Nothing in this class removes entries, so a Person stays until it is replaced.
     */
    private static final HashMap<String, Person> userMap = new HashMap<>();
    //注意：这里保存的是每个uid请求发起的时间
    private static final HashMap<String, Long> timeMap = new HashMap<>();
    /**
     * Holds the emitters of callers that arrived while a fetch for the same uid was less than 500
     * ms old. Each list is removed and drained when that fetch succeeds or fails.
     */
    private static final HashMap<String, ArrayList<SingleEmitter<Person>>> callbackMap = new HashMap<>();

    /**
     * 缓存获取逻辑：
     *  1.如果在关注列表中，则取关注中信息
     *  2.如果在map中已经做过缓存，就从map中直接读取（可以避免高频重复请求）
     *  3.如果是自己则取自己信息
     *  4.都不是则返回null
     */
    @Nullable
    private static Person getCachePerson(String uid) {
        // Followed users are checked before userMap, so a followed user's FriendRepo data is
        // returned even when userMap holds another copy.
        if (FriendRepo.isFocus(uid)) {
            return FriendRepo.getFriendInfo(uid);
        }
        if (userMap.containsKey(uid)) {
            return userMap.get(uid);
        }
        if (LoginHelper.getUid().equals(uid)) {
            return LoginHelper.getLoginPerson();
        }
        return null;
    }

    /**
     * 获取某个用户信息时，按照既定规则在某层级查找该缓存人信息
     * 
     * @param uid 目标Uid
     */
    @Nullable
    public static Person getCacheUser(String uid) {
        // The order differs from getCachePerson: the logged-in user is checked first. A friend
        // record counts only if its uid is non-empty, and userMap is the last fallback, giving
        // null when the uid is absent.
        if (LoginHelper.getUid().equals(uid)) {
            return LoginHelper.getLoginPerson();
        }
        Person friendInfo = FriendRepo.getFriendInfo(uid);
        if (!TextUtils.isEmpty(friendInfo.uid)) {
            return friendInfo;
        }
        return userMap.get(uid);
    }

    /**
     * 接口动作：获取某个单用户信息
     * 
     * @param uid 目标Uid
     */
    public static Single<Person> getUserInfo(String uid) {
        // Each subscription runs the callback path with its own emitter, so subscribing the same
        // Single twice runs the lookup twice.
        return Single.create(emitter -> getUserInfo(uid, emitter));
    }

    /**
     * 预加载功能：就是逐个调用
     * 
     * @param uidList 目标Uid的列表
     */
    public static void preload(List<String> uidList) {
        if (uidList == null) {
            return;
        }
        for (String uid : uidList) {
            // A null emitter means the result only lands in userMap. A repeat within 500 ms queues
            // nothing and relies on the first fetch.
            getUserInfo(uid, null);
        }
    }

    /**
     * 更新在线状态表：仅更新已缓存的玩家
     * @param model 目标在线状态信息UserOnlineModel
     */
    public static void updateOnline(UserOnlineModel model) {
        if (!model.isValid() || userMap == null) {
            return;
        }
        // The loop bound is the size of states, and uidList and statesInfo are read at the same
        // index, so the three lists are treated as parallel. Only uids already in userMap are
        // changed.
        for (int i = 0; i < model.states.size(); i++) {
            updateOnline(model.uidList.get(i), model.states.get(i), model.statesInfo.get(i));
        }
    }

    /**
     * 批量更新玩家缓存
     * 
     * @param list 批量更新对象列表
     */
    public static void updateUsers(ArrayList<? extends Person> list) {
        for (int i = 0, size = list.size(); i < size; i++) {
            Person p = list.get(i);
            // A later item with the same uid replaces an earlier one, and the Person reference
            // itself is stored.
            userMap.put(p.uid, p);
        }
    }

    /**
     * 模块内公共API：获取批量用户信息，提取已收集好的如下：
     *    1.已缓存的本地获取
     *    2.尚未缓存的从用户信息repo中获取
     */
    public static Single<List<Person>> getUserInfo(List<String> list) {
        // The result lists cached entries first in input order, then the fetched ones. Fetched
        // results are not written into this class's userMap.
        return Single.create(observableEmitter -> {
            List<Person> userInfos = new ArrayList<>();
            if (list == null || list.size() <= 0) {
                observableEmitter.onSuccess(userInfos);
                return;
            }
            List<String> needRequest = new ArrayList<>();
            for (String member : list) {
                // For example, with [a, b, c] where a is followed and b is in userMap, userInfos
                // starts as [a, b] and needRequest is [c]. On success the result is [a, b, c].
                Person u = getCachePerson(member);
                if (u != null) {
                    userInfos.add(u);
                } else {
                    needRequest.add(member);
                }
            }
            // needRequest may be empty. UserRepo.getUserInfo then emits an empty list straight
            // away, so the cached part is still delivered.
            UserRepo.getUserInfo(needRequest).subscribe(new SimpleSingleObserver<List<Person>>() {
                @Override
                public void onSuccess(@NonNull List<Person> list) {
                    super.onSuccess(list);
                    userInfos.addAll(list);
                    observableEmitter.onSuccess(userInfos);
                }
                @Override
                public void onError(@NonNull Throwable e) {
                    super.onError(e);
                    // 出错时只返回已缓存的部分
                    observableEmitter.onSuccess(userInfos);
                }
            });
        });
    }

    /**
     * 核心逻辑函数：获取某个玩家信息，内部逻辑裁决处理如下：
     *  1.获取目标缓存，如下：
     *    1.1.关注列表获取
     *    1.2.已经收集好的内存map缓存
     *    1.3.是否是自己
     *  2.如果有目标缓存，复用
     *  3.500毫秒内对同一uid的重复请求不再发起，回调挂到正在进行的请求上，请求成功后一并回调
     *  4.下网络请求兜底获取，获取所需用户信息
     */
    public static void getUserInfo(String targetUid, SingleEmitter<Person> emitter) {
        // An empty or null uid fails the emitter at once with NetException and touches none of the
        // maps.
        if (TextUtils.isEmpty(targetUid)) {
            if (emitter != null) {
                emitter.onError(new NetException("Uid Is Null"));
            }
            return;
        }
        Person person = getCachePerson(targetUid);
        if (person != null) {
            if (emitter != null) {
                emitter.onSuccess(person);
            }
            return;
        }

        // Suppose timeMap holds 1000 for a uid. A call at 1300 gives 300 < 500, so its emitter is
        // queued and no request is sent. A call at 1600 while the first fetch is still pending
        // gives 600, which is not < 500. It falls through, restamps the uid and starts a second
        // fetch, and the queued emitters are served by whichever fetch succeeds first.
        if (timeMap.containsKey(targetUid)) {
            long start = timeMap.get(targetUid);
            if (System.currentTimeMillis() - start < 500) {
                LogUtils.e("999", "------->getUserInfo 小于500毫秒, uid=" + targetUid);
                // The waiting list is created even when the emitter is null, as it is from
                // preload.
                if (!callbackMap.containsKey(targetUid)) {
                    callbackMap.put(targetUid, new ArrayList<>());
                }
                if (emitter != null) {
                    callbackMap.get(targetUid).add(emitter);
                }
                return;
            }
        }
        // The time is stamped before subscribing, so calls arriving during the fetch find the uid
        // in flight.
        timeMap.put(targetUid, System.currentTimeMillis());

        // getTargetUser may answer from UserRepo's own short-lived cache. Its result is observed
        // on the Android main thread, so these callbacks and their map writes run there.
        UserRepo.getTargetUser(targetUid).subscribe(new SimpleSingleObserver<Person>() {
            @Override
            public void onSuccess(@NonNull Person person) {
                super.onSuccess(person);
                int size = 0;
                // userMap is written before anyone is notified, so a caller reacting to the result
                // already finds it cached. The direct emitter is served before the queued ones.
                userMap.put(targetUid, person);
                if (emitter != null) {
                    emitter.onSuccess(person);
                }
                // size stays 0 if the stored list is null, and the loop is then skipped.
                if (callbackMap.containsKey(targetUid)) {
                    ArrayList<SingleEmitter<Person>> singleEmitters = callbackMap.get(targetUid);
                    if (singleEmitters != null) {
                        size = singleEmitters.size();
                    }
                    LogUtils.e("999", "------->getUserInfo 调用缓存回调, uid=" + targetUid + " size=" + size);
                    for (int i = 0; i < size; i++) {
                        SingleEmitter<Person> emitter = singleEmitters.get(i);
                        if (emitter != null) {
                            emitter.onSuccess(person);
                        }
                    }
                    // Removing both entries ends the in-flight state. Later calls for this uid are
                    // then answered from userMap through getCachePerson.
                    callbackMap.remove(targetUid);
                }
                timeMap.remove(targetUid);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);
                if (emitter != null) {
                    emitter.onError(e);
                }
                // On failure nothing is cached and every waiter gets the same error. Clearing
                // timeMap lets the next call retry at once instead of waiting out the 500 ms
                // window.
                ArrayList<SingleEmitter<Person>> waitingEmitters = callbackMap.remove(targetUid);
                if (waitingEmitters != null) {
                    for (SingleEmitter<Person> waiting : waitingEmitters) {
                        if (waiting != null) {
                            waiting.onError(e);
                        }
                    }
                }
                timeMap.remove(targetUid);
            }
        });
    }

    /**
     * 更新Uid玩家的Online在线信息
     * 
     * @param uid                  玩家Uid
     * @param online_friend_state  在线状态
     * @param onlineState          在线信息
     */
    public static void updateOnline(String uid, int online_friend_state, OnlineState onlineState) {
        // Only uids already in userMap are affected. The Person is changed in place, so any holder
        // of the same reference sees the new state.
        Person person = userMap.get(uid);
        if (person == null) {
            return;
        }
        person.online_friend_state = online_friend_state;
        person.onlineState = onlineState;
    }

    /**
     * 更新缓存中的玩家信息
     * 
     * @param person 玩家信息
     */
    public static void updateUserInfo(Person person) {
        // Replaces any existing entry for that uid, as updateUsers does for a whole list.
        userMap.put(person.uid, person);
    }

}
