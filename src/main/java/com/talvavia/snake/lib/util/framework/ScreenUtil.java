/*
 * Screen-measurement, unit-conversion and system-bar helpers. scale and scaledDensity are read
 * from the application's display metrics when the class loads, so UtilConfig must already hold the
 * application; dip2px and sp2px use them, and resetDensity rewrites them. screenWidth and
 * screenHeight form a lazily filled cache in which zero means not yet measured, and the two size
 * getters read it as the long and short side. The hide methods apply an immersive system-UI flag
 * set to a decor view, and the auto variants reapply it whenever the system reveals the bars.
 */
package com.talvavia.snake.lib.util.framework;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.talvavia.snake.lib.util.UtilConfig;

public class ScreenUtil {
    public static float scale = UtilConfig.getApplication().getResources().getDisplayMetrics().density;
    public static float scaledDensity = UtilConfig.getApplication().getResources().getDisplayMetrics().scaledDensity;
    private static int screenHeight;
    private static int screenWidth;

    public static void autoHideBottomUIMenu(@NonNull Activity activity) {
        autoHideBottomUIMenu(activity.getWindow().getDecorView());
    }

    /**
     * Reads the platform dimen navigation_bar_height by name and returns 0 if it is absent or the
     * lookup throws. The code does not check whether the bar is actually displayed.
     */
    public static int getNavigationBarHeight(Context context) {
        int navigationBarHeight = 0;
        try {
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                navigationBarHeight = resources.getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return navigationBarHeight;
    }

    /**
     * Starts with Display.getSize as a fallback, then calls Display.getRealMetrics by reflection
     * to get the full display size including system decorations; if reflection fails, the getSize
     * value is returned.
     */
    public static Point getRealScreenSize(Context context) {
        Display display = ContextUtil.scanActivity(context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        DisplayMetrics dm = new DisplayMetrics();
        try {
            Class.forName("android.view.Display").getMethod("getRealMetrics", new Class[]{DisplayMetrics.class}).invoke(display, new Object[]{dm});
            size.set(dm.widthPixels, dm.heightPixels);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Returns the shorter cached side whatever the orientation: cached 2340 and 1080 give 1080.
     * getScreenWidth returns the longer side.
     */
    public static int getScreenHeight() {
        initScreenSize();
        return screenWidth >= screenHeight ? screenHeight : screenWidth;
    }

    public static int getScreenWidth() {
        initScreenSize();
        return screenWidth < screenHeight ? screenHeight : screenWidth;
    }

    public static void hideBottomUIMenu(Activity activity) {
        hideBottomUIMenu(activity.getWindow().getDecorView());
    }

    private static void initScreenSize() {
        initScreenSize(UtilConfig.getApplication());
    }

    /**
     * With syncContext true, the given context's density values are copied into the application's
     * metrics; with false, the application's are copied into the context's. Either way, scale and
     * scaledDensity then follow the application metrics and the size cache is remeasured from
     * context.
     */
    public static void resetDensity(Context context, boolean syncContext) {
        DisplayMetrics dm1 = context.getResources().getDisplayMetrics();
        DisplayMetrics dm2 = UtilConfig.getApplication().getResources().getDisplayMetrics();
        if (syncContext) {
            dm2.density = dm1.density;
            dm2.scaledDensity = dm1.scaledDensity;
            dm2.densityDpi = dm1.densityDpi;
        } else {
            dm1.density = dm2.density;
            dm1.scaledDensity = dm2.scaledDensity;
            dm1.densityDpi = dm2.densityDpi;
        }
        scale = dm2.density;
        scaledDensity = dm2.scaledDensity;
        // Zeroing both sides makes initScreenSize skip its cache check.
        screenHeight = 0;
        screenWidth = 0;
        initScreenSize(context);
    }

    public static void autoHideBottomUIMenu(@NonNull Dialog dialog) {
        autoHideBottomUIMenu(dialog.getWindow().getDecorView());
    }

    /**
     * Measures only while a cached side is 0. Orientation 2 is
     * Configuration.ORIENTATION_LANDSCAPE. In portrait, x and y are swapped so screenWidth holds
     * the longer side either way: portrait 1080x2340 stores width 2340 and height 1080.
     */
    private static void initScreenSize(Context context) {
        if (screenHeight == 0 || screenWidth == 0) {
            boolean landscape = context.getApplicationContext().getResources().getConfiguration().orientation == 2;
            Display localDisplay = ((WindowManager) context.getApplicationContext().getSystemService("window")).getDefaultDisplay();
            Point outSize = new Point();
            localDisplay.getSize(outSize);
            if (landscape) {
                screenWidth = outSize.x;
                screenHeight = outSize.y;
                return;
            }
            screenWidth = outSize.y;
            screenHeight = outSize.x;
        }
    }

    /**
     * Hides nothing by itself. It reapplies the immersive flags each time system UI visibility
     * changes, so bars revealed by a swipe are hidden again; the first hide comes from
     * hideBottomUIMenu.
     */
    public static void autoHideBottomUIMenu(@NonNull final View view) {
        view.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            @RequiresApi(api = 16)
            public void onSystemUiVisibilityChange(int visibility) {
                view.setSystemUiVisibility(5894);
            }
        });
    }

    public static void hideBottomUIMenu(Dialog dialog) {
        hideBottomUIMenu(dialog.getWindow().getDecorView());
    }

    public static void hideBottomUIMenu(View decorView) {
        // 5894 is 0x1706: HIDE_NAVIGATION | FULLSCREEN | LAYOUT_STABLE | LAYOUT_HIDE_NAVIGATION |
        // LAYOUT_FULLSCREEN | IMMERSIVE_STICKY, which hides both bars and keeps the layout stable.
        decorView.setSystemUiVisibility(5894);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: scale 2.75 and 10dp give 27.5 +
     * 0.5 = 28.
     */
    public static int dip2px(float dpValue) {
        return (int) ((scale * dpValue) + 0.5f);
    }

    /**
     * Same rounding, but with scaledDensity, which includes the user's font scale.
     */
    public static int sp2px(float spValue) {
        return (int) ((scaledDensity * spValue) + 0.5f);
    }
}
