/*
 * Contract each screen type implements for cutout and fold checks. setRect and setSafeInsetWidth
 * store measured cutout data, and the width, safe-inset and location getters later read it back.
 */
package com.talvavia.snake.system.screen;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;

public interface IScreenProvider {
    /* 是否折叠屏 */
    boolean isFoldScreen();

    /* 是否是挖孔 */
    boolean isHoleCutoutScreen();

    /* 大屏容器 */
    boolean isLargeScreen(Activity activity);

    boolean checkIsDisplayCutout(Context context);

    int getDisplayCutoutHeightPx();

    int getDisplayCutoutWidthPx();

    void setRect(Rect rect);

    void setSafeInsetWidth(int safeInsetWidth);

    int getSafeInsetWidth();

    int getCutoutWidth();

    CutoutLocationType getCutoutLocation();
}
