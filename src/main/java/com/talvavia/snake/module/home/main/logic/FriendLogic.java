/*
 * Refreshes the home friend indicator by fetching new social counts and then posting
 * FriendIndicatorRefreshEvent so listeners redraw the dot. When FansManager reports its first
 * init, the fans list is updated first, one refresh event is posted for that result, and only then
 * does the count fetch run.
 */
package com.talvavia.snake.module.home.main.logic;

import com.talvavia.snake.model.entity.user.FansPerson;
import com.talvavia.snake.model.eventbus.home.indicator.FriendIndicatorRefreshEvent;
import com.talvavia.snake.model.manager.social.SocialNewNumManager;
import com.talvavia.snake.model.manager.social.friend.FansManager;
import com.talvavia.snake.net.http.handler.friend.FansListHandler;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class FriendLogic
{
    public static void refreshFriendDot(){
        // Both branches share this task. Nothing is fetched until run() is called, so the count
        // request starts after the fans update in the first-init branch.
        Runnable friendDotTask =  () -> SocialNewNumManager.getInstance().getNewNum(()->{
                    EventBus.getDefault().post(new FriendIndicatorRefreshEvent());

                });
        if(FansManager.getInstance().isFirstInitFansNum()) {
            // If the fans update fails, neither the event nor the count fetch happens on this
            // call.
            FansManager.getInstance().update(new FansListHandler.FansInfoCallback() {
                @Override
                public void onSuccess(ArrayList<FansPerson> data_list, int online_num, int channel_num, int wish_num) {
                    EventBus.getDefault().post(new FriendIndicatorRefreshEvent());
                    friendDotTask.run();
                }
                @Override
                public void onFailure(String error_msg) {
                }
            });
        } else {
            friendDotTask.run();

        }
    }
}
