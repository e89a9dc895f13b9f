/*
 * Controls whether gift animation views take touches while they play, driven by a web event. The
 * constructor hooks the view's play listener. At start, a view becomes clickable and focusable
 * only when the flag is set, so it takes touches instead of letting them reach what lies beneath.
 * At end, both are always turned off. The flag is set by WebGiftPreparePlayEvent, which is
 * received only between onActivityResume and onActivityStop, and stop also clears it.
 */
package com.talvavia.snake.module.gift.playGift;

import androidx.annotation.NonNull;

import com.talvavia.snake.lib.widget.fragmentLib.impl.lifecycle.IActivityBaseLifecycle;
import com.talvavia.snake.module.gift.playGift.playerWidgets.GiftPlayBaseView;
import com.talvavia.snake.module.web.WebGiftPreparePlayEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GiftPlayViewWrapper implements IActivityBaseLifecycle {
    /**
     * Read at each animation start, so a change affects only animations that start afterwards.
     */
    private boolean disableTouchOnPlay = false;

    private final GiftPlayView giftPlayView;

    public GiftPlayViewWrapper(@NonNull GiftPlayView giftPlayView) {
        this.giftPlayView = giftPlayView;
        giftPlayView.setOnGiftAnimPlayListener(new GiftPlayView.OnGiftAnimPlayListener() {
            @Override
            public void onAnimPlayEnd(GiftPlayBaseView<?> animView) {
                animView.setClickable(false);
                animView.setFocusable(false);
            }

            @Override
            public void onAnimPlayStart(GiftPlayBaseView<?> animView) {
                if (disableTouchOnPlay) {
                    animView.setClickable(true);
                    animView.setFocusable(true);
                }
            }
        });
    }

    private void registerEventBus() {
        // Checked first because EventBus throws when a subscriber registers twice, and resume can
        // run many times.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onActivityDestroy() {

    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityResume() {
        registerEventBus();
    }

    @Override
    public void onActivityStart() {

    }

    @Override
    public void onActivityStop() {
        unregisterEventBus();
        // Resets the flag so a value from an earlier web event does not carry over into the next
        // resumed session.
        setDisableTouchOnPlay(false);
    }

    @SuppressWarnings({"unused"})
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebGiftPreparePlayEvent(WebGiftPreparePlayEvent event) {
        if (event == null) {
            return;
        }
        disableTouchOnPlay = event.disableTouch();
    }

    public void setDisableTouchOnPlay(boolean disableTouchOnPlay) {
        this.disableTouchOnPlay = disableTouchOnPlay;
    }
}
