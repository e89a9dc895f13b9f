package com.talvavia.snake.ui.banner;

import android.view.View;

import androidx.annotation.Px;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Indicator driven by BannerView. Every position passed in is the real data index, not the padded
 * wrapper position. initIndicatorCount is called again each time the adapter is set or its data
 * changes.
 */
public interface Indicator {
    /**
     * @return 指示器的ContentView
     */
    View getContentView();

    /**
     * @return 指示器的Layout布局参数
     */
    ConstraintLayout.LayoutParams getLayoutParams();

    /**
     * @param pagerCount  页面的数量
     * @param defaultPager 默认页的坐标
     */
    void initIndicatorCount(int pagerCount, int defaultPager);

    /**
     * {@link androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback#onPageScrollStateChanged(int)}
     */
    void onPageScrollStateChanged(int state);

    /**
     * @param position             当前页面坐标，在页面数量大于1时，该position是真实的坐标
     * @param positionOffset       页面超过一页时，用于处理非0点或者0点时变化
     * @param positionOffsetPixels 用法同 positionOffset，但是为px值
     */
    void onPageScrolled(int position, float positionOffset, @Px int positionOffsetPixels);

    /**
     * {@link androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback#onPageSelected(int)}
     *
     * @param position 当前页面坐标，在页面数量大于1时，该position是真实的坐标
     */
    void onPageSelected(int position);
}
