/*
 * Routes EventBus events to the HomeActivity it holds. Two event types bring up the home fragment,
 * one finishes the activity, one sends a ShowGuide message over Unity IPC, and one answers a
 * liveness probe. Events are delivered only between registerEvent and unRegisterEvent.
 */
package com.talvavia.snake.module.home.main;

import com.talvavia.snake.app.activity.HomeActivity;
import com.talvavia.snake.helper.jump.deeplink.CheckHomeActivityLiveEvent;
import com.talvavia.snake.model.eventbus.HomeFinishEvent;
import com.talvavia.snake.model.eventbus.HomeViewShowEvent;
import com.talvavia.snake.model.eventbus.ShowHomeViewEvent;
import com.talvavia.snake.module.newbie.NewbieGuideHomeViewEvent;
import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeEventController {
    public HomeActivity activity;

    public HomeEventController(HomeActivity activity) {
        this.activity = activity;
    }

    public void registerEvent() {
        EventBus.getDefault().register(this);
    }

    public void unRegisterEvent() {
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showHomeView(ShowHomeViewEvent event) {
        activity.showHomeFragment();
    }

    /**
     * 新手引导 event
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewbieGuideHomeViewEvent(NewbieGuideHomeViewEvent event) {
        new UnityIPCMsg("ShowGuide").sendReqData("5");
    }

    /**
     * With no thread mode, EventBus delivers on the posting thread before post returns, so the
     * poster can read isLive right after posting. If no controller is registered, the field keeps
     * its prior value.
     */
    @Subscribe
    public void onCheckHomeActivityLiveEvent(CheckHomeActivityLiveEvent event) {
        event.isLive = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeFinishEvent(HomeFinishEvent event) {
        if (activity != null) {
            activity.finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeViewShowEvent(HomeViewShowEvent event) {
        if(activity != null) {
            activity.showHomeFragment();
        }
    }
}
