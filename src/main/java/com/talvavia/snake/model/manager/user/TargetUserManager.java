/*
 * Fetches another user's profile from UserRepo and passes the Person or the error message to a
 * callback on the Android main thread. The callback may be null; the fetch then still runs and
 * only the base observer sees the result.
 */
package com.talvavia.snake.model.manager.user;

import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.storage.UserRepo;
import com.talvavia.snake.net.http.handler.user.UserInfoCallback;
import com.talvavia.snake.rxjava.SimpleSingleObserver;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

/**
 * 用户数据管理类，获取目标用户数据
 */

public class TargetUserManager {

    public static void getTargetUser(String targetUid, UserInfoCallback callback) {
        UserRepo.getTargetUser(targetUid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleObserver<Person>() {
                    @Override
                    public void onError(Throwable e) {
                        // super runs first so SimpleSingleObserver's own handling happens before
                        // the callback, which gets only the message text and may receive null.
                        super.onError(e);
                        if (callback != null) {
                            callback.onFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(Person person) {
                        super.onSuccess(person);
                        if (callback != null) {
                            callback.onSuccess(person);
                        }
                    }
                });
    }
}
