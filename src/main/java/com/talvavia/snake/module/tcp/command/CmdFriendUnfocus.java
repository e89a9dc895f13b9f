/*
 * Handles a notice that another user stopped following this one. It reads following_uid from the
 * JSON payload and sets that user's friend state to 1 in both FriendRankManage and FriendManager.
 * It then asks FansManager to update and, on success, posts focus-refresh and friend-state events.
 * Separately, it fetches the new-follower count and posts a fans-indicator refresh. Both requests
 * start one after the other, and nothing here orders their callbacks.
 */
package com.talvavia.snake.module.tcp.command;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavia.snake.model.entity.user.FansPerson;
import com.talvavia.snake.model.eventbus.FriendStateEvent;
import com.talvavia.snake.model.eventbus.home.friend.FansIndicatorRefreshEvent;
import com.talvavia.snake.model.eventbus.home.friend.FocusRefreshEvent;
import com.talvavia.snake.model.manager.social.SocialNewNumManager;
import com.talvavia.snake.model.manager.social.friend.FansManager;
import com.talvavia.snake.model.manager.social.friend.FriendManager;
import com.talvavia.snake.model.manager.social.rank.FriendRankManage;
import com.talvavia.snake.module.tcp.command.internal.ICommandProcessor;
import com.talvavia.snake.net.http.handler.friend.FansListHandler;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 收到别人取消关注的通知
 */
public class CmdFriendUnfocus implements ICommandProcessor{
    @Override
    public void process(int cmd, String data) {
        JsonObject messageObject = new JsonParser().parse(data).getAsJsonObject();
        // following_uid is required: without it, get returns null and this method throws before
        // any state changes.
        String uid = messageObject.get("following_uid").getAsString();
        FriendRankManage.getInstance().updateFriendStatus(uid,1);
        FriendManager.getInstance().getFriendInfo(uid).friend_state = 1;

        // 刷新粉丝列表,粉丝总数
        FansManager.getInstance().update(new FansListHandler.FansInfoCallback() {
            // Events are posted only after the fan list update succeeds; a failure leaves the
            // focus and friend-state views unrefreshed.
            @Override
            public void onSuccess(ArrayList<FansPerson> output, int currPage, int totalPage, int totalCount) {
                EventBus.getDefault().post(new FocusRefreshEvent());
                EventBus.getDefault().post(new FriendStateEvent());
            }

            @Override
            public void onFailure(String error) {
            }
        });

        // 刷新粉丝新增数
        SocialNewNumManager.getInstance().getNewNum(() -> EventBus.getDefault().post(new FansIndicatorRefreshEvent()));
    }
}
