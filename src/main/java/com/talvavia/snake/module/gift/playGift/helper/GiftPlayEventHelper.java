/*
 * Receives gift events from EventBus on the main thread and hands them to a GiftPlayer. A play
 * event with buff info goes to playBuff, any other goes to play, and a stop-all event goes to
 * stopAll. Events arrive only after registerEventBus. Both register and unregister check the
 * current state first, so calling either one twice does nothing extra.
 */
package com.talvavia.snake.module.gift.playGift.helper;

import com.talvavia.snake.model.eventbus.home.giftPlay.PlayGiftEvent;
import com.talvavia.snake.model.eventbus.home.giftPlay.StopAllGiftEvent;
import com.talvavia.snake.module.gift.playGift.GiftBuffAnimPlayTask;
import com.talvavia.snake.module.gift.playGift.playImpl.GiftPlayer;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GiftPlayEventHelper {

    /**
     * 送礼动效map
     * tag - list
     */
    private Map<String, List<GiftBuffAnimPlayTask>> mBuffAnimPlayEventMap;
    GiftPlayer mPlayer;

    public GiftPlayEventHelper(GiftPlayer player) {
        this.mPlayer = player;
    }


    @SuppressWarnings({"unused"})
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayGiftEvent(PlayGiftEvent event) {
        // A null event also takes the play branch.
        if (event != null && event.getGiftBuffAnimInfo() != null) {
            mPlayer.playBuff(event);
        } else {
            mPlayer.play(event);
        }
    }

    public void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @SuppressWarnings({"unused"})
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStopAllGiftEvent(StopAllGiftEvent event) {
        mPlayer.stopAll(event);
    }
}
