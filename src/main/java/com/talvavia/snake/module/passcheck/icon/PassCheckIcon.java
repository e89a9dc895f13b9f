/*
 * Abstract base view for a pass entry icon: subclasses supply its layout, background, layout
 * params and refresh logic, and the base wires up clicks and event updates. A click opens the pass
 * while the pass config reports active time, and otherwise hides the icon. While attached, the
 * icon listens on the default EventBus. A pass config change refetches pass state and, on success,
 * posts an exp change event, which every attached icon answers with refreshView. A red dot event
 * refreshes the icon only while no red dot is shown.
 */
package com.talvavia.snake.module.passcheck.icon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.battlepass.model.entity.PassStateModel;
import com.talvavia.snake.model.manager.activity.PassCheckManager;
import com.talvavia.snake.module.passcheck.event.PassConfigChangeEvent;
import com.talvavia.snake.module.passcheck.event.PassEventManager;
import com.talvavia.snake.module.passcheck.event.PassExpChangeEvent;
import com.talvavia.snake.module.passcheck.event.PassRedDotEvent;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class PassCheckIcon extends FrameLayout {

    public PassCheckIcon(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Subclass hooks createLayoutParams, getBackgroundDrawable, getLayRes and initView all run
     * inside this constructor. They run before the subclass's own field initializers, so they must
     * not depend on subclass fields. initView runs only after the layout has been inflated into
     * this view.
     */
    public PassCheckIcon(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayoutParams(createLayoutParams());
        int resId = getBackgroundDrawable();
        // A resource id of 0 means no background is set.
        if (resId != 0) {
            setBackground(getResources().getDrawable(resId));
        }
        // Lets children draw outside the icon's bounds and padding.
        setClipChildren(false);
        setClipToPadding(false);
        FrameLayout.inflate(getContext(), getLayRes(), this);
        initView();
        // Clicks are routed through notifyClicked so that subclasses can override the click
        // behaviour.
        setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                notifyClicked(view);
            }
        });
    }

    protected void notifyClicked(View view) {
        if (inActiveTime()) {
            doJump();
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // These guards keep register and unregister balanced across repeated attach and detach,
        // because EventBus rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @LayoutRes
    protected abstract int getLayRes();

    @DrawableRes
    protected abstract int getBackgroundDrawable();

    protected abstract FrameLayout.LayoutParams createLayoutParams();

    protected abstract void initView();

    protected abstract void doJump();

    protected abstract boolean needShowRedDot();

    protected abstract boolean redDotShown();

    protected abstract void refreshView();

    protected boolean inActiveTime() {
        return PassCheckManager.getConfig().commonConfig.isActiveTime();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPassRedDotRefreshEvent(PassRedDotEvent event) {
        if (redDotShown()) {
            return;
        }
        refreshView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPassConfigChangeEvent(PassConfigChangeEvent event) {
        PassCheckManager.getPassState(new BaseHandler.Callback<PassStateModel>() {

            @Override
            public void onSuccess(PassStateModel data, String msg) {
                PassEventManager.postPassExpChangeEvent();
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPassExpChangeEvent(PassExpChangeEvent event) {
        refreshView();
    }

}
