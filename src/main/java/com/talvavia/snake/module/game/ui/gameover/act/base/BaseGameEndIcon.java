/*
 * Game-over icon that builds its icon info from a start banner and ties optional EventBus
 * registration to window attachment.
 */
package com.talvavia.snake.module.game.ui.gameover.act.base;

import android.content.Context;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.talvavia.snake.model.entity.activity.startBanner.StartBanner;

import org.greenrobot.eventbus.EventBus;

/**
 * 游戏结束活动栏位
 * <p>
 */

public  class BaseGameEndIcon extends BaseActiveIcon {

    public BaseGameEndIcon(@NonNull Context context) {
        super(context);
        setClipChildren(false);
        setClipToPadding(false);
    }

    @CallSuper
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers only when the subclass opts in; isRegistered guards against registering twice
        // after reattachment.
        if (enableEventBus() && !EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @CallSuper
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (enableEventBus() && EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * A null banner hides the icon. Otherwise the banner is stored first because refreshIcon
     * reports exposure from it. The dot type is taken from the subclass before refreshIcon reads
     * it.
     */
    public void load(StartBanner startBanner) {
        if (startBanner == null) {
            setVisibility(GONE);
            return;
        }

        setStartBanner(startBanner);

        BaseIconInfo startBannerInfo = new BaseIconInfo(startBanner.btnLink, startBanner.imgurl);

        startBannerInfo.setRedDotType(getRedDotType());

        refreshIcon(startBannerInfo);

    }

    /**
     * Off by default; subclasses return true to receive events while attached.
     */
    protected boolean enableEventBus(){
        return false;
    }
}
