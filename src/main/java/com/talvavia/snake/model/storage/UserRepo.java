/*
 * Fetches Person data for one or many uids through UserHttpApi and keeps a very short-lived cache
 * so that bursts of identical lookups reuse a fresh result. Every successful fetch, cached or not,
 * sets the Person's uid from the request or response key. It then stores the Person and a
 * timestamp together under the UserRepo.class lock, the same monitor the static synchronized
 * getCachePerson uses. A cached entry is returned only within TIME ms of that stamp, and network
 * results are delivered on the Android main thread. The batch path splits uids into fresh cache
 * hits and misses, fetches the misses in one request, and on error still emits the hits.
 */
package com.talvavia.snake.model.storage;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.net.exception.NetException;
import com.talvavia.net.internal.HttpRqBody;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.net.INetAssembly;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.http.api.UserHttpApi;
import com.talvavia.snake.rxjava.SimpleSingleObserver;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户信息的获取与短时缓存逻辑
 */
public final class UserRepo {
    /**
     * This map is separate from UserCacheRepo's. Entries are overwritten on each fetch and never
     * removed, but getCachePerson only uses them while they are fresher than TIME.
     */
    private static final HashMap<String, Person> userMap = new HashMap<>();
    //注意：这里保存的是每个uid信息写入缓存的时间，缓存在TIME毫秒内有效
    private static final HashMap<String, Long> timeMap = new HashMap<>();
    /**
     * Freshness window in milliseconds. An entry stamped at 10000 is served at 10499 (499 < 500)
     * but not at 10500.
     */
    private static final int TIME = 500;

    /**
     * 接口动作：本地数据优先，虽然也是HTTP，但是如果有本地数据且与当前时间差值小，则走本地
     */
    public static Single<Person> getTargetUser(String uid) {
        // The cache check happens when this method is called, not when the Single is subscribed. A
        // Single built now and subscribed later still yields the Person found now.
        Person person = getCachePerson(uid);
        if (person != null) {
            return Single.just(person);
        }
        return AssemblyServer.get(INetAssembly.class).getApi(UserHttpApi.class)
                .getTargetUser(HttpRqBody.create().put("target_uid", uid).build())
                .flatMap(result -> {
                    Person target = result.getData();
                    if (target != null) {
                        // The requested uid is written onto the Person, so the cached and returned
                        // object carries it whatever the body contained.
                        target.uid = uid;
                        // Locking on the class keeps the two maps consistent with each other for
                        // getCachePerson, which holds the same monitor.
                        synchronized (UserRepo.class) {
                            userMap.put(uid, target);
                            timeMap.put(uid, System.currentTimeMillis());
                        }
                        return Single.just(target);
                    }
                    // A response without data fails with NetException and caches nothing.
                    return Single.error(new NetException("parse error"));
                }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 模块内公共API：获取批量用户信息，提取已收集好的如下：
     * 1.已缓存的本地获取
     * 2.尚未缓存的从用户信息repo中获取
     * 3.缓存存储
     */
    public static Single<List<Person>> getUserInfo(List<String> list) {
        // This follows the same split as UserCacheRepo's batch method, but cache hits here come
        // only from the logged-in user or entries younger than TIME.
        return Single.create(observableEmitter -> {
            List<Person> userInfos = new ArrayList<>();
            if (list == null || list.size() <= 0) {
                observableEmitter.onSuccess(userInfos);
                return;
            }
            List<String> needRequest = new ArrayList<>();
            for (String member : list) {
                Person u = getCachePerson(member);
                if (u != null) {
                    userInfos.add(u);
                } else {
                    needRequest.add(member);
                }
            }
            // When every uid was a fresh hit, no request is sent.
            if (needRequest.size() <= 0) {
                observableEmitter.onSuccess(userInfos);
                return;
            }
            // Fetched Persons are appended after the cached ones. On error the caller still gets a
            // successful Single holding only the cached part.
            getMultiUserNoCache(needRequest).subscribe(new SimpleSingleObserver<List<Person>>() {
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
     * Varargs convenience: a null or empty array yields an empty list with no request.
     */
    public static Single<List<Person>> getUserInfo(String... uid) {
        if (uid != null && uid.length > 0) {
            return getUserInfo(Arrays.asList(uid));
        }
        return Single.just(new ArrayList<>());
    }

    /**
     * This always goes to the network but still fills the cache, so getTargetUser within TIME
     * afterwards reuses the result.
     */
    public static Single<Person> getTargetUserNoCache(String uid) {
        return AssemblyServer.get(INetAssembly.class).getApi(UserHttpApi.class)
                .getTargetUser(HttpRqBody.create().put("target_uid", uid).build())
                .flatMap(result -> {
                    Person target = result.getData();
                    if (target != null) {
                        target.uid = uid;
                        synchronized (UserRepo.class) {
                            userMap.put(uid, target);
                            timeMap.put(uid, System.currentTimeMillis());
                        }
                        return Single.just(target);
                    }
                    return Single.error(new NetException("parse error"));
                }).observeOn(AndroidSchedulers.mainThread());
    }

    public static Single<List<Person>> getMultiUserNoCache(String... uid) {
        if (uid != null && uid.length > 0) {
            return getMultiUserNoCache(Arrays.asList(uid));
        }
        return Single.just(new ArrayList<>());
    }

    public static Single<List<Person>> getMultiUserNoCache(List<String> uid) {
        // A null or empty list yields an empty list with no request.
        if (uid != null && uid.size() > 0) {
            return AssemblyServer.get(INetAssembly.class).getApi(UserHttpApi.class)
                    .getMultiUser(HttpRqBody.create().put("target_list", GsonExt.get().toJson(uid)).build())
                    .flatMap(result -> {
                        // The response is a map keyed by uid. A requested uid missing from it is
                        // absent from the result, and result order follows the map's iteration
                        // order, not the request.
                        Map<String, Person> map = result.getData();
                        if (map != null) {
                            List<Person> list = new ArrayList<>();
                            for (Map.Entry<String, Person> entry : map.entrySet()) {
                                String id = entry.getKey();
                                Person value = entry.getValue();
                                // The map key overrides whatever uid the value carried, so cache
                                // keys and Person uids match.
                                value.uid = id;
                                synchronized (UserRepo.class) {
                                    userMap.put(id, value);
                                    timeMap.put(id, System.currentTimeMillis());
                                }
                                list.add(value);
                            }
                            return Single.just(list);
                        }
                        return Single.error(new NetException("parse error"));
                    }).observeOn(AndroidSchedulers.mainThread());
        }
        return Single.just(new ArrayList<>());
    }

    /**
     * 缓存获取逻辑：
     *  1.如果是自己则直接取自己信息
     *  2.如果map中有缓存且未超过TIME毫秒，就从map中直接读取（可以避免高频重复请求）
     *  3.都不是返回null
     */
    @Nullable
    private static synchronized Person getCachePerson(String uid) {
        // TextUtils.equals accepts null on either side. The logged-in user is returned regardless
        // of the maps and is never timed out.
        if (TextUtils.equals(uid, LoginHelper.getUid())) {
            return LoginHelper.getLoginPerson();
        }
        if (userMap.containsKey(uid) && timeMap.containsKey(uid)) {
            Long end = timeMap.get(uid);
            // Entries present in only one of the two maps are treated as misses.
            if (System.currentTimeMillis() - end < TIME) {
                return userMap.get(uid);
            }
        }
        return null;
    }
    
}
