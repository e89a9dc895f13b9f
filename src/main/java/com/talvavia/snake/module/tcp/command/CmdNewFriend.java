/*
 * Handles a new-follower push without reading the payload. It asks FansManager to update the fan
 * list. On success it posts a focus refresh, sets friend_state to 0 for the leading entries of the
 * fan list, mirrors that value into FriendManager and FriendRankManage, and then posts a
 * FriendStateEvent. Separately, it fetches the new-follower count and posts a fans-indicator
 * refresh.
 */
package com.talvavia.snake.module.tcp.command;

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
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 有新用户关注
 */
public class CmdNewFriend implements ICommandProcessor {
    @Override
    public void process(int cmd, String data) {
        // 刷新粉丝列表,粉丝总数，粉丝按钮数字
        FansManager.getInstance().update(new FansListHandler.FansInfoCallback() {
            @Override
            public void onSuccess(ArrayList<FansPerson> output, int currPage, int newCount, int totalCount) {
                EventBus.getDefault().post(new FocusRefreshEvent());
                // 粉丝中只有新关注玩家的关注状态被更新，所以需要更新他们的关注状态
                List<FansPerson> fansList = FansManager.getInstance().getFnasUsers();
                // The loop covers the first newCount entries, capped by the list size. With
                // newCount 5 and 3 fans it updates 3; with newCount 0 it updates none.
                for (int i = 0; i < newCount && i < fansList.size(); i++) {
                    FansPerson fansPerson = fansList.get(i);
                    // The same state 0 is written to the fan entry, the friend manager entry and
                    // the rank manager, so all three agree.
                    fansPerson.friend_state = 0;
                    FriendManager.getInstance().getFriendInfo(fansPerson.uid).friend_state = fansPerson.friend_state;

                    FriendRankManage.getInstance().updateFriendStatus(fansPerson.uid,fansPerson.friend_state);
                }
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
