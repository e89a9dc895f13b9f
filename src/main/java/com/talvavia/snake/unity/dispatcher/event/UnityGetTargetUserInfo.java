/*
 * Fetches another user's profile for Unity without the local cache and answers through an
 * asynchronous callback message; the synchronous return is always "". The callback carries the
 * user as JSON under "result" with a true status, or an empty result with false.
 */
package com.talvavia.snake.unity.dispatcher.event;

import android.text.TextUtils;

import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.json.JsonParsing;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.storage.UserRepo;
import com.talvavia.snake.unity.UnityBindPublisher;
import com.talvavia.snake.unity.dispatcher.IOnUnityEvent;
import com.talvavia.snake.unity.model.DataModel;

import io.reactivex.rxjava3.schedulers.Schedulers;

public class UnityGetTargetUserInfo implements IOnUnityEvent {
    private void sendCallbackWithStatus(JsonParsing data, boolean success, String param) {
        DataModel model = UnityBindPublisher.createNativeCallBackModel(data);
        model.addParam("result", param);

        UnityBindPublisher.sendMessageWithStatus(model, success);
    }

    @Override
    public String onUnityEvent(int i, JsonParsing data) {
        String targetUid = data.get("target_uid", "");

        // An empty target_uid fails at once, without a request.
        if (TextUtils.isEmpty(targetUid)) {
            sendCallbackWithStatus(data, false, "");
            return "";
        }

        // The request is subscribed on the IO scheduler and its outcome goes out through
        // doOnSuccess and doOnError. The empty subscribe handlers start the chain and consume the
        // error, so it does not reach RxJava's global error handler.
        UserRepo.getTargetUserNoCache(targetUid).subscribeOn(Schedulers.io())
                .doOnSuccess((Person targetUser) -> {
                    sendCallbackWithStatus(data, true, GsonExt.get().toJson(targetUser));
                })
                .doOnError((ignore) -> {
                    sendCallbackWithStatus(data, false, "");
                }).subscribe(ignoredUser -> { }, ignoredError -> { });

        return "";
    }
}
