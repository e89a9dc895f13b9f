/*
 * Front door to user profiles backed by UserCacheRepo. Synchronous lookups return the cached
 * Person or build a temporary placeholder, while asynchronous lookups go through Rx and deliver on
 * the main thread. The in-game lookup also starts a fetch for the user on a cache miss.
 * checkGameNickName turns the fixed "snake" placeholder name into a cached real name or a random
 * one.
 */
package com.talvavia.snake.model.manager.user;

import android.text.TextUtils;

import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.storage.UserCacheRepo;
import com.talvavia.snake.module.game.nick.NickConfig;
import com.talvavia.snake.net.http.handler.user.UserInfoCallback;
import com.talvavia.snake.online.eventbus.entity.GamerInfo;
import com.talvavia.snake.rxjava.SimpleSingleObserver;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class UserManager{

    private static UserManager instance;
    /**
     * Used only for the numeric suffix of placeholder nicknames.
     */
    private Random random = new Random();

    private UserManager() {

    }

    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    public void preload(List<String> uids) {
        UserCacheRepo.preload(uids);
    }

    public Person getLocalUser(String targetUid) {
        Person cacheUser = UserCacheRepo.getCacheUser(targetUid);
        if (cacheUser != null) {
            return cacheUser;
        }
        Person info = new Person();
        info.uid = targetUid;
        // The suffix ranges from 0 to 99, e.g. "snake42"; placeholders are not cached here, so
        // each miss may get a different name.
        info.nickname = "snake" + random.nextInt(100);
        info.isTempUser = true;
        return info;
    }

    public Person getGameSnakeInfo(String targetUid) {
        Person cacheUser = UserCacheRepo.getCacheUser(targetUid);
        if (cacheUser != null) {
            return cacheUser;
        }
        Person info = new Person();
        info.uid = targetUid;
        // A fixed name rather than a random one, because checkGameNickName treats exactly this
        // value as a placeholder.
        info.nickname = "snake";
        info.isTempUser = true;

        // 这里顺便触发一下拉取用户信息的动作
        getUserInfo(targetUid, null);

        return info;
    }

    public static String checkGameNickName(String uid, String nickName) {
        // Only the exact name "snake" is rewritten; null or any other name comes back unchanged. A
        // cached real name wins; otherwise NickConfig supplies a random nick, and a cache miss
        // also starts a fetch through getGameSnakeInfo.
        if (TextUtils.equals(nickName, "snake")) {
            Person gameSnakeInfo = UserManager.getInstance().getGameSnakeInfo(uid);
            if (!TextUtils.equals(gameSnakeInfo.nickname, "snake")) {
                return gameSnakeInfo.nickname;
            } else {
                return NickConfig.getRandomNick();
            }
        }
        return nickName;
    }

    public void updateUsers(ArrayList<? extends Person> users) {
        UserCacheRepo.updateUsers(users);
    }

    public static Observable<Person> getUserInfo(String uid) {
        // Turns the repository's Single into an Observable that emits one Person and completes, or
        // errors.
        return UserCacheRepo.getUserInfo(uid).toObservable();
    }

    public static Observable<List<Person>> getUserInfo(List<String> uids) {
        return UserCacheRepo.getUserInfo(uids).toObservable();
    }

    public void getUserInfo(String targetUid, UserInfoCallback callback) {
        // The emitter goes to UserCacheRepo, which signals success or error on it; the result is
        // observed on the main thread, and the callback may be null.
        Single.create((SingleOnSubscribe<Person>) emitter -> UserCacheRepo.getUserInfo(targetUid, emitter))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleObserver<Person>() {
                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        if (callback != null) {
                            callback.onFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(@NonNull Person person) {
                        super.onSuccess(person);
                        if (callback != null) {
                            callback.onSuccess(person);
                        }
                    }
                });
    }

    public void updateGamerInfo(ArrayList<GamerInfo> list) {
        // Fetches each gamer's profile with an empty callback, so only the repository lookup's
        // side effects matter; a null list throws NullPointerException.
        for (GamerInfo gamerInfo : list) {
            getUserInfo(gamerInfo.uid, new UserInfoCallback() {
                @Override
                public void onSuccess(Person person) {

                }

                @Override
                public void onFail(String message) {

                }
            });
        }
    }
}
