/*
 * Base class for match screens that registers this view with the default EventBus when it is
 * attached to a window and unregisters it on detach. Subclasses only declare their subscriber
 * methods, and should declare at least one, because EventBus rejects an object that has none.
 */
package com.talvavia.snake.module.olgame.internal.match;

import android.content.Context;

import androidx.annotation.NonNull;

import com.talvavia.snake.uiframework.fragment.AutoBindFragmentLayoutWrapper;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

/**
 * 功能介绍 : 匹配的 FragmentWrapper 基类
 * <p>
 * 1. 需要监听事件的 Event 注册
 */
public abstract class MatchFragmentWrapper extends AutoBindFragmentLayoutWrapper {


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isRegistered check stops a repeated attach from registering twice, which EventBus
        // would reject with an exception.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops events from reaching a view that has left the window and
        // drops the bus's reference to it.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    public MatchFragmentWrapper(@NonNull @NotNull Context context) {
        super(context);
    }
}
