/*
 * Wires up a BannerView found in a root view. The constructor looks it up by the id a subclass
 * supplies, then applies the subclass's margin, background and foreground ids, an indicator and a
 * newly created adapter, and turns on horizontal autoplay. Because these overridable methods run
 * from the superclass constructor, implementations cannot rely on their own instance fields being
 * set yet. startTurning, stopTurning and the click-listener setter then forward to the view and
 * the adapter.
 */
package com.talvavia.snake.ui.banner;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.talvavia.bizcomm.R;
import com.talvavia.snake.uiframework.widget.extension.ViewBinder;

/**
 * 轮播 ViewBinder，预设间距、背景、指示器与自动播放等配置
 */
abstract public class AbsBannerViewBinder<T> extends ViewBinder {
    protected BannerView bannerView;
    protected AbsBannerAdapter<T> bannerAdapter;

    public AbsBannerViewBinder(View rootView) {
        super(rootView);
        bannerView = rootView.findViewById(getBannerViewId());

        initView();
    }

    private void initView() {

        // 间距相关设置
        int padding = getViewPagerMargin();
        // The same value is applied as the margin on all four sides.
        bannerView.setViewPagerMargin(padding, padding, padding, padding);

        // 背景
        int backgroundResId = getViewPagerBackgroundDrawableId();
        int foreResId = getViewPagerForegroundDrawableId();
        // A resource id of 0 means no drawable, so the view keeps whatever it already has.
        if (backgroundResId != 0) {
            bannerView.setViewPagerBackground(backgroundResId);
        }
        if (foreResId != 0) {
            bannerView.setViewPagerForeground(foreResId);
        }

        Indicator indicator = getBannerIndicator();
        if (indicator != null) {
            // Passing true adds the indicator view into the banner's own layout.
            bannerView.setIndicator(indicator, true);
        }

        bannerAdapter = createBannerAdapter();
        // Attaching the adapter makes BannerView register its data observer and build the looped
        // page list at page 0.
        bannerView.setAdapter(bannerAdapter);
        bannerView.setAutoPlay(true);
        bannerView.setPagerScrollOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
    }

    protected Indicator getBannerIndicator() {
        // Default indicator; a subclass may override this and return null to have none added.
        BannerIndicator indicator = new BannerIndicator(getContext());

        indicator.setNormalBitmap(R.drawable.ic_banner_indicator_normal);
        indicator.setSelectedBitmap(R.drawable.ic_banner_indicator_selected);

        return indicator;
    }

    // BannerView
    public abstract int getBannerViewId();

    // ViewPager 的边距
    public abstract int getViewPagerMargin();

    // ViewPager 的背景
    public abstract int getViewPagerBackgroundDrawableId();
    public abstract int getViewPagerForegroundDrawableId();

    // banner 实际 Adapter
    public abstract AbsBannerAdapter<T> createBannerAdapter();

    public void startTurning() {
        // Turning starts only with two or more items and autoplay on; stopTurning below has no
        // such check.
        if (bannerAdapter.getItemCount() > 1 && bannerView.isAutoPlay()) {
            bannerView.startTurning();
        }
    }

    public void stopTurning() {
        if (bannerView != null) {
            bannerView.stopTurning();
        }
    }

    public void setItemClickListener(AbsBannerAdapter.OnItemClickListener<T> listener) {
        bannerAdapter.setItemClickListener(listener);
    }
}
