/*
 * Lays a tiled text watermark over each started activity in debug builds, controlled by a stored
 * flag. registerActivityLifecycleCallbacks forces the flag off outside debug. On each
 * onActivityStarted in debug, it adds or removes the watermark on the activity's decor view
 * according to isOpenWatermark. addTextWatermark sizes a grid of 150dp tiles from the screen size;
 * removeWatermark takes one away. Both look for a TextWatermarkView among the decor view's direct
 * children, so the check in addTextWatermark keeps this helper from adding more than one per
 * window.
 */
package com.talvavia.snake.module.debug.debugInfo;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.other.PackageHelper;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.storage.sp.DebugPreUtil;
import com.talvavia.snake.ui.widget.text.TextWatermarkView;

/**
 * 添加水印
 */

public class WatermarkUtil {
    /**
     * 每个水印之间的大概宽度
     */
    private static final int CHILD_WIDTH = 150;

    /**
     * 每个水印之间的大概高度
     */
    private static final int CHILD_HEIGHT = 150;

    /**
     * 是否显示水印
     */
    private static final String KEY_WATER_MASK_OPEN = "KEY_WATER_MASK_OPEN";

    /**
     * 为 Activity 添加水印（注意是盖在 ContentView 之上）
     *
     * @param activity activity
     */
    public static void addTextWatermark(Activity activity) {
        if (activity == null) {
            return;
        }

        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        ViewGroup rootView = (ViewGroup) window.getDecorView();
        // With no children there is nothing to cover, so it returns without adding anything.
        if (rootView.getChildCount() <= 0) {
            return;
        }

        // Skips when a watermark child already exists; onActivityStarted calls this on every start
        // and would otherwise stack one more each time.
        boolean isAlreadyHasWatermark = false;
        final int watermarkChildCount = rootView.getChildCount();
        for (int i = 0; i < watermarkChildCount; i++) {
            if (rootView.getChildAt(i) instanceof TextWatermarkView) {
                isAlreadyHasWatermark = true;
                break;
            }
        }
        if (isAlreadyHasWatermark) {
            return;
        }

        Configuration config = rootView.getResources().getConfiguration();
        // Any orientation other than landscape, including undefined, is treated as portrait.
        boolean isPortrait = (config.orientation != Configuration.ORIENTATION_LANDSCAPE);
        TextWatermarkView textWatermarkView = new TextWatermarkView(rootView.getContext());
        int screenWidth = ScreenUtil.getScreenWidth();
        int screenHeight = ScreenUtil.getScreenHeight();
        int childWidth = ScreenUtil.dip2px(CHILD_WIDTH);
        int childHeight = ScreenUtil.dip2px(CHILD_HEIGHT);
        // In portrait the shorter side sets the columns and the longer side the rows, in whatever
        // order ScreenUtil reports them; landscape uses width and height as given. The +1 covers
        // the partial tile at the edge. For example, with 1080 x 2340 px and 150dp = 450 px:
        // columns 1080/450+1 = 3 and rows 2340/450+1 = 6.
        int column = ((isPortrait ? Math.min(screenWidth, screenHeight) : screenWidth) / childWidth) + 1;
        int row = ((isPortrait ? Math.max(screenWidth, screenHeight) : screenHeight) / childHeight) + 1;
        textWatermarkView.setOptions(new TextWatermarkView.Options()
                .setChildWidth(childWidth)
                .setChildHeight(childHeight)
                .setRow(row)
                .setColumn(column)
                .setMaskColor(ResHelper.getColor(R.color.color_transparent14))
                .setMaskText(ResHelper.getString(PackageHelper.isDebugEnv() ? R.string.debug_watermark : R.string.release_watermark))
                .setMaskTextSize(ScreenUtil.dip2px(6))
                .setDegrees(315)
        );
        // Added as the last child, so it draws above the content view. It is full size, so the
        // tiles cover the whole window.
        rootView.addView(textWatermarkView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }


    /**
     * 应用内，监听当前 Activity
     */
    public static void registerActivityLifecycleCallbacks(@NonNull Application application) {
        // Outside debug the stored flag is cleared at registration, so isOpenWatermark reads false
        // from then on.
        if (!PackageHelper.isDebugEnv()) {
            // release 置为 false
            DebugPreUtil.setBoolean(KEY_WATER_MASK_OPEN, false);
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Checked on every start, so outside debug neither adding nor removing runs.
                if (!PackageHelper.isDebugEnv()) {
                    return;
                }

                // Because this runs on start rather than create, a flag changed elsewhere takes
                // effect the next time an activity comes to the front.
                if (isOpenWatermark()) {
                    addTextWatermark(activity);
                } else {
                    removeWatermark(activity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * 移除水印
     */
    public static void removeWatermark(Activity activity) {
        if (activity == null) {
            return;
        }

        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        ViewGroup rootView = (ViewGroup) window.getDecorView();
        if (rootView.getChildCount() <= 0) {
            return;
        }

        final int watermarkChildCount = rootView.getChildCount();
        // Stops after the first match, so each call removes one watermark. The break also prevents
        // further reads by index once removal has shifted the remaining children down.
        for (int i = 0; i < watermarkChildCount; i++) {
            if (rootView.getChildAt(i) instanceof TextWatermarkView) {
                rootView.removeViewAt(i);
                break;
            }
        }
    }

    /**
     * 是否显示水印
     */
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public static boolean isOpenWatermark() {
        // Returns false when the key was never stored.
        return DebugPreUtil.getBoolean(KEY_WATER_MASK_OPEN, false);
    }
}
