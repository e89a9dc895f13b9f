/*
 * Base for banner overlays: holds the banner being shown and hands click and exposure reporting
 * for it to BannerManager.
 */
package com.talvavia.snake.module.home.event;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.model.entity.activity.startBanner.StartBanner;
import com.talvavia.snake.model.manager.activity.BannerManager;
import com.talvavia.snake.uiframework.fragment.FragmentLayoutWrapper;

public class BaseBannerView extends FragmentLayoutWrapper {
    public static final String EXPOSURE = "banner_exposure";
    public static final String CLICK = "banner_click";

    /**
     * Set by subclasses when they bind; both report methods pass it as it stands, null included.
     */
    protected StartBanner startBanner;

    public BaseBannerView(@NonNull Context context) {
        super(context);
    }

    public BaseBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * click统计
     */
    protected void clickEvent() {
        BannerManager.getInstance().clickEvent(getContext(), startBanner);
    }

    /**
     * 曝光统计
     */
    protected void exposeEvent() {
        BannerManager.getInstance().exposeEvent(getContext(), startBanner);
    }
}
