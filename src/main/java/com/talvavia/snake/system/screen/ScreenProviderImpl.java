/*
 * Shared base for screen providers. It stores the cutout rect and safe inset width that
 * ScreenHelper pushes in, and it classifies the rect against the screen's vertical midpoint. Fold
 * detection defaults to false, and large-screen detection uses the screen's smaller side in dp.
 */
package com.talvavia.snake.system.screen;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;

import com.talvavia.snake.lib.util.framework.ScreenUtil;

public abstract class ScreenProviderImpl implements IScreenProvider {

    /**
     * Null until a measured rect is set; until then the hole, width and location getters report no
     * cutout.
     */
    private Rect rect;

    private int safeInsetWidth;

    @Override
    public boolean isFoldScreen() {
        return false;
    }

    @Override
    public boolean isHoleCutoutScreen() {
        boolean isHoleScreen = false;
        if (rect != null) {
            int rectTop = rect.top;
            int rectBottom = rect.bottom;
            int diff = ScreenUtil.getScreenHeight() / 2;
            // A hole cutout lies wholly above or below mid-height. For example, with a screen
            // height of 2400 and a rect from 0 to 90, 90 < 1200 gives true.
            isHoleScreen = (rectTop > diff || rectBottom < diff);
        }
        return isHoleScreen;
    }

    @Override
    public boolean isLargeScreen(Activity activity) {
        if (activity == null) {
            return false;
        }
        try {
            Point point = ScreenUtil.getRealScreenSize(activity);
            float dp = activity.getResources().getConfiguration().densityDpi;
            // Converts the smaller side to dp; for example, 1600 px at 320 dpi is 800 dp, which
            // meets the 600 dp threshold.
            int rest = (int) (Math.min(point.x, point.y) / dp * 160);
            return rest >= 600;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void setRect(Rect rect) {
        this.rect = rect;
    }

    @Override
    public void setSafeInsetWidth(int safeInsetWidth) {
        this.safeInsetWidth = safeInsetWidth;
    }

    @Override
    public int getSafeInsetWidth() {
        return safeInsetWidth;
    }

    @Override
    public int getCutoutWidth() {
        return rect != null ? rect.width() : 0;
    }

    @Override
    public CutoutLocationType getCutoutLocation() {
        if (rect != null) {
            int diff = ScreenUtil.getScreenHeight() / 2;
            // A rect that straddles the midpoint is center; a rect whose top or bottom edge lies
            // exactly on the midpoint matches no branch and returns NONE.
            if (rect.top < diff && rect.bottom > diff) {
                return CutoutLocationType.SCREEN_CENTER;
            } else if (rect.bottom < diff) {
                return CutoutLocationType.SCREEN_TOP;
            } else if (rect.top > diff) {
                return CutoutLocationType.SCREEN_BOTTOM;
            }
        }
        return CutoutLocationType.NONE;
    }
}
