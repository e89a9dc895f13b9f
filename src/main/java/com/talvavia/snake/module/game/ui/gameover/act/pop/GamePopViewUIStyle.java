/*
 * Restyles a BaseActivePopView into one of two looks chosen by an int code. applyStyle sends
 * STYLE_CUISINE to the cuisine branch and every other value, unknown ones included, to the default
 * branch. Each branch gives the view new FrameLayout params for a full-width strip pinned
 * top-center, then swaps the background drawable, its padding and the tip color.
 */
package com.talvavia.snake.module.game.ui.gameover.act.pop;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.module.game.ui.gameover.act.base.BaseActivePopView;

public class GamePopViewUIStyle implements IPopStyle {
    private final BaseActivePopView popView;

    public GamePopViewUIStyle(BaseActivePopView popView) {
        this.popView = popView;
    }

    @Override
    public void applyStyle(int style) {
        if (style == STYLE_CUISINE) {
            applyCuisineStyle();
        } else {
            applyDefaultStyle();
        }
    }

    private void applyDefaultStyle() {
        // A null view makes this a no-op, as it does in the cuisine branch.
        if (popView == null) return;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtil.dip2px(30));
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

        // 默认样式
        layoutParams.leftMargin = -ScreenUtil.dip2px(40);
        // Negative margins pull the strip outward: 40dp past each side and 25dp above the parent's
        // top edge (the cuisine branch uses 42dp and 40dp).
        layoutParams.topMargin = -ScreenUtil.dip2px(25);
        layoutParams.rightMargin = -ScreenUtil.dip2px(40);

        popView.setLayoutParams(layoutParams);
        popView.refreshPopBg(R.drawable.bg_popup_view);
        // Zero padding is passed rather than skipped, so the values set by the cuisine branch are
        // overwritten when switching back.
        popView.refreshPopBgPadding(0, 0, 0, 0);
        popView.refreshTipStyle(R.color.red);
    }

    private void applyCuisineStyle() {
        if (popView == null) return;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtil.dip2px(35));
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        layoutParams.leftMargin = -ScreenUtil.dip2px(42);
        layoutParams.topMargin = -ScreenUtil.dip2px(40);
        layoutParams.rightMargin = -ScreenUtil.dip2px(42);

        popView.setLayoutParams(layoutParams);
        popView.refreshPopBg(R.drawable.ic_home_pop_bg);
        popView.refreshPopBgPadding(ScreenUtil.dip2px(7), 0, ScreenUtil.dip2px(7), ScreenUtil.dip2px(5));
        popView.refreshTipStyle(R.color.text_color_white);
    }

}
