/*
 * Applies follow-state changes reported by an H5 page. refreshData acts only on follow data and
 * hands its JSON to refreshFocus. refreshFocus reads the target uid, focus flag and source fields,
 * loads the target's score info off the main thread, then unfollows or follows through
 * FriendManager. On success it patches the loaded follower count and friend state, updates the
 * rank manager and posts EventBus events so other screens refresh.
 */
package com.talvavia.snake.module.web;

import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.entity.js.JsRefreshData;
import com.talvavia.snake.model.entity.user.UserScoreInfo;
import com.talvavia.snake.model.eventbus.ChangeFriendInfoEvent;
import com.talvavia.snake.model.eventbus.FriendStateEvent;
import com.talvavia.snake.model.manager.social.friend.FriendManager;
import com.talvavia.snake.model.manager.social.rank.FriendRankManage;
import com.talvavia.snake.net.http.handler.friend.AddFocusHandler;
import com.talvavia.snake.net.http.handler.friend.RemoveFocusHandler;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.rxjava.SimpleObserver;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;

/**
 * H5页面刷新处理逻辑
 */

public class WebRefreshDataLogic {

    /**
     * Missing fields fall back to an empty uid, focus -1, source 0 and an empty source_v2.
     * source_v2 is read as an int and passed on as its decimal string.
     */
    private void refreshFocus(JsonObject data) {
        String uid = data.has("uid") ? data.get("uid").getAsString() : "";
        int focus = data.has("focus") ? data.get("focus").getAsInt() : -1;
        int source = data.has("source") ? data.get("source").getAsInt() : 0;
        String source_v2 = data.has("source_v2") ? String.valueOf(data.get("source_v2").getAsInt()) : "";
        // Final copies are needed because the anonymous observers and callbacks below capture
        // them.
        final int finalFocus = focus;
        String targetUid = uid;
        final String finalTargetUid = targetUid;
        final int finalSource = source;
        final String finalSource_v2 = source_v2;
        // Score info is fetched on MiddleIOScheduler and handled on the main thread. With focus
        // neither 0 nor 1, for example the default -1, only this fetch happens.
        FriendRankManage.getInstance().getUserScoreInfo(targetUid).subscribeOn(RxSchedulers.MiddleIOScheduler)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleObserver<UserScoreInfo>() {
            @Override
            public void onNext(final UserScoreInfo userScoreInfo) {
                super.onNext(userScoreInfo);
                if (finalFocus == 0) {
                    FriendManager.getInstance().unFocus(finalTargetUid, new RemoveFocusHandler.RemoveFocusCallback() {
                        @Override
                        public void onSucess() {
                            // With no score info the unfollow still stands on the server, but no
                            // local count or event is updated.
                            if (userScoreInfo == null) {
                                return;
                            }

                            // Unfollowing sets friend_state to -1 and drops the count by one, so
                            // 10 followers become 9, which is passed to updateFansNum.
                            userScoreInfo.friend_state = -1;
                            userScoreInfo.follower_count--;

                            FriendRankManage.getInstance().updateFansNum(userScoreInfo.uid, userScoreInfo.follower_count);
                            EventBus.getDefault().post(new FriendStateEvent());
                            // Only the unfollow path posts ChangeFriendInfoEvent; the follow path
                            // posts FriendStateEvent alone.
                            EventBus.getDefault().post(new ChangeFriendInfoEvent(userScoreInfo.uid));
                        }

                        // A failed unfollow leaves the cached info and counts unchanged.
                        @Override
                        public void onFailure(String error) {

                        }
                    });

                } else if (finalFocus == 1) {
                    FriendManager.getInstance().focus(finalTargetUid, finalSource, finalSource_v2, new AddFocusHandler.AddFocusCallback() {
                        @Override
                        public void onSucess(Person friend) {
                            if (userScoreInfo == null) {
                                return;
                            }
                            // The new friend state comes from the Person returned by the follow
                            // request, and the count rises by one.
                            userScoreInfo.friend_state = friend.friend_state;
                            userScoreInfo.follower_count++;

                            FriendRankManage.getInstance().updateFansNum(userScoreInfo.uid, userScoreInfo.follower_count);
                            EventBus.getDefault().post(new FriendStateEvent());
                        }

                        @Override
                        public void onFailure(String error) {

                        }
                    });
                }
            }
        });
    }

    /**
     * Payloads that are not follow data are ignored.
     */
    public void refreshData(JsRefreshData jsonData) {
        JsonObject data = jsonData.data;

        if (jsonData.isFollowData()) {
            refreshFocus(data);
        }
    }
}
