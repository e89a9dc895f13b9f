/*
 * Runs the game-side service: while it is alive it listens on the default EventBus, and on a user
 * change it pushes ACTION_REFRESH_LITTLE_GAME to the game. Data requests from the game are
 * answered by CocosReqProcessor using the static home activity.
 */
package com.talvavia.snake.cocos;

import com.talvavia.skcocos.internal.CocosService;
import com.talvavia.snake.app.activity.HomeActivity;
import com.talvavia.snake.model.eventbus.UserChangeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CocosGameService extends CocosService {
    @Override
    public void onCreate() {
        super.onCreate();
        // The isRegistered check stops a second registration, which EventBus would reject with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy means no event reaches the service while it is
        // being torn down.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJsRefreshResult(final UserChangeEvent event) {
        CocosService.sendData(true, CocosDef.ACTION_REFRESH_LITTLE_GAME, 0xffffffff);
    }


    @Override
    public String onReqData(String action, String data) {
        return CocosReqProcessor.onReqData(HomeActivity.homeActivity, action, data);
    }
}
