/*
 * Transparent splash fragment that inflates a layout and plays an SVGA animation loaded from
 * assets. show adds a new instance through FragmentUtil. The static hide posts a UnitySplashEvent
 * on the default EventBus; each attached instance receives it on the main thread and finishes.
 * Registration follows attachment, so only instances currently in the window react.
 */
package com.talvavia.snake.unity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.talvavia.snake.bizunity.R;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.ui.widget.svga.SVGABaseView;
import com.talvavia.snake.uiframework.fragment.FragmentLayoutWrapper;
import com.talvavia.snake.unity.event.UnitySplashEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * 描述: Unity splash page
 */
public class UnitySplashFragment extends FragmentLayoutWrapper {

    private static final String splash = "svga/unity/unity_splash.svga";

    private SVGABaseView unitySplashSvga;

    public UnitySplashFragment(@NonNull @NotNull Context context) {
        this(context, null);
    }

    public UnitySplashFragment(@NonNull @NotNull Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.unity_splash_view, this);
        unitySplashSvga = findViewById(R.id.unity_splash_svga);
        unitySplashSvga.loadFromAsset(splash);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSplashEvent(UnitySplashEvent event) {
        finish();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus throws when an object registers twice, so reattaching skips registering again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops a removed splash from receiving later events.
        EventBus.getDefault().unregister(this);
    }

    public static void hide() {
        // With no splash attached, the posted event has no subscriber here and nothing happens.
        EventBus.getDefault().post(new UnitySplashEvent());
    }

    public static void show(Context context) {
        FragmentUtil.show(context, new UnitySplashFragment(context));
    }

    @Override
    public boolean isTransparent() {
        return true;
    }
}
