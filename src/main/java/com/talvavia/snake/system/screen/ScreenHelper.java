/*
 * Static entry point that chooses a screen provider for cutout and fold questions and applies
 * density resets. A list of vendor providers is built when the class loads. A general provider is
 * appended once initGeneralCutoutScreen measures cutout bounds from window insets, or when sizes
 * saved in preferences are restored. Lookups walk the list in order and return the first provider
 * that answers yes, so vendor providers come before the general one. Measured sizes persist across
 * launches under three preference keys.
 */
package com.talvavia.snake.system.screen;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowInsets;

import androidx.annotation.Nullable;

import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.lib.util.framework.PacketUtil;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.util.other.ReflectionHelper;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.report.EventBuilder;
import com.talvavia.snake.storage.PrefUtil;
import com.talvavia.snake.utils.CarScreenExt;
import com.talvavia.snake.utils.ScreenExt;

import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;

public class ScreenHelper {


    /**
     * Set once cutout bounds are measured or restored; a non-null value marks the general
     * adaptation as done.
     */
    private static GeneralScreen generalScreen;

    /**
     * Pixel height above which a measured cutout is reported as an event; it is 200 dp converted
     * by ScreenUtil when the class loads.
     */
    private static int display_cutout_limit;

    /**
     * Order matters because lookups return the first match, and general providers are appended
     * after the vendor ones.
     */
    private static LinkedList<IScreenProvider> screenProviders = new LinkedList<>();

    static {
        screenProviders.add(new OppoScreen());
        screenProviders.add(new VivoScreen());
        // UtilConfig must already hold the application when this class first loads, because the
        // constructor calls getApplicationContext on it.
        screenProviders.add(new HuaWeiScreen(UtilConfig.getApplication()));
        display_cutout_limit = ScreenUtil.dip2px(200.0F);
    }

    /**
     * 判断是否有刘海
     */
    @Nullable
    public static IScreenProvider checkIsDisplayCutout() {
        // Vendor providers are asked first; the first one that reports a cutout is returned
        // without reading preferences.
        Application application = UtilConfig.getApplication();
        for (IScreenProvider provider : screenProviders) {
            if (provider.checkIsDisplayCutout(application)) {
                return provider;
            }
        }
        IScreenProvider screenProvider = null;
        // Fallback to sizes saved by an earlier successful initGeneralCutoutScreen; 0 means never
        // measured.
        int display_cutout_height_px = PrefUtil.getInstance().getInt("screen_helper_display_cutout_height_v1", 0);
        int display_cutout_width_px = PrefUtil.getInstance().getInt("screen_helper_display_cutout_width_v1", 0);
        int display_cutout_safe_width = PrefUtil.getInstance().getInt("screen_helper_display_cutout_safe_width_v1", 0);
        // Both sizes must be positive. A restored provider gets the safe inset but no rect, so its
        // cutout width reads 0 and its location reads NONE.
        if (display_cutout_height_px > 0 && display_cutout_width_px > 0) {
            generalScreen = new GeneralScreen(display_cutout_width_px, display_cutout_height_px);
            generalScreen.setSafeInsetWidth(display_cutout_safe_width);
            screenProviders.add(generalScreen);
            screenProvider = generalScreen;
        }
        return screenProvider;
    }

    /**
     * 刘海的高度
     */
    public static int getCutHeight() {
        // Returns 0 when no provider reports a cutout and no size was saved.
        IScreenProvider provider = checkIsDisplayCutout();
        if (provider != null) {
            return provider.getDisplayCutoutHeightPx();
        }
        return 0;
    }

    /**
     * 获取不同机型上屏幕与理论分辨率的差值
     *
     * @param width  理论宽度
     * @param height 理论高度
     * @return 该机型上理论画面和实际画面的差值
     */
    public static float getSizePercent(int width, int height) {

        // Scale of the real screen against the design size; the smaller of the two is returned so
        // content fits both ways. For example, 1080x2340 against 720x1280 gives 1.5 and 1.828, so
        // the result is 1.5. A design size of 0 makes that axis infinite.
        float widthScale = ScreenUtil.getScreenWidth() * 1.0F / width;
        float heightScale = ScreenUtil.getScreenHeight() * 1.0F / height;

        return Math.min(widthScale, heightScale);
    }

    /**
     * 通用刘海屏适配
     */
    public static boolean initGeneralCutoutScreen(Context context, Window window) {
        // Below API 23 no measurement is attempted.
        if (!needAdjustGeneralScreen()) return false;
        //已适配的
        if (generalScreen != null) return true;

        try {
            Object displayCutout = null;
            // getRootWindowInsets can return null while the view is not attached.
            WindowInsets windowInsets = window.getDecorView().getRootWindowInsets();
            // The platform's built-in cutout spec string; when it is empty the device declares no
            // cutout, and the method returns before reflecting on insets.
            int id = context.getResources().getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
            String cutoutSpec = context.getResources().getString(id);

            if (TextUtils.isEmpty(cutoutSpec)) {
                return false;
            }
            // Looked up by name at run time; any failure here or below falls into the catch-all
            // and returns false.
            displayCutout = ReflectionHelper.invokeMethod(windowInsets, WindowInsets.class,
                    "getDisplayCutout");
            if (displayCutout != null) {
                //安卓系统给出的刘海长宽
                Class cls = displayCutout.getClass();

                Method getBoundingRects = cls.getDeclaredMethod("getBoundingRects");
                List<Rect> rect = (List<Rect>) getBoundingRects.invoke(displayCutout);

                Method getSafeInsetLeft = displayCutout.getClass().getDeclaredMethod("getSafeInsetLeft");
                int left = (int) getSafeInsetLeft.invoke(displayCutout);

                Method getSafeInsetRight = displayCutout.getClass().getDeclaredMethod("getSafeInsetRight");
                int right = (int) getSafeInsetRight.invoke(displayCutout);

                int display_cutout_safe_width = 0;
                // 刘海可能在左侧或右侧，取两侧安全区的较大值
                if (left >= 0 && right >=0) {
                    display_cutout_safe_width = Math.max(left, right);
                }

                if (rect != null && rect.size() > 0) {
                    // Only the first bounding rect is used; for example, a 300x90 rect gives width
                    // 300 and height 90.
                    int display_cutout_height_px = rect.get(0).height();
                    int display_cutout_width_px = rect.get(0).width();
                    if (display_cutout_height_px > 0 && display_cutout_width_px > 0) {
                        //监控过高的刘海
                        if(display_cutout_height_px>display_cutout_limit){
                            // The event is only reported; an oversized cutout is still accepted
                            // below.
                            new EventBuilder("CutoutTooHigh").addParam("height",String.valueOf(display_cutout_height_px)).execute(2);
                        }
                        generalScreen = new GeneralScreen(display_cutout_width_px, display_cutout_height_px);
                        screenProviders.add(generalScreen);
                        // Every provider, vendor ones included, receives the same rect and safe
                        // inset, so their location and width getters work.
                        for (IScreenProvider screenProvider : screenProviders) {
                            screenProvider.setRect(rect.get(0));
                            screenProvider.setSafeInsetWidth(display_cutout_safe_width);
                        }
                        // Saved so that later checkIsDisplayCutout calls can rebuild a general
                        // provider without a window.
                        PrefUtil.getInstance().setInt("screen_helper_display_cutout_safe_width_v1", display_cutout_safe_width);
                        PrefUtil.getInstance().setInt("screen_helper_display_cutout_height_v1", display_cutout_height_px);
                        PrefUtil.getInstance().setInt("screen_helper_display_cutout_width_v1", display_cutout_width_px);
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
        }
        // Reached on any failure, on an empty spec, or when no rect with a positive size exists.
        return false;
    }

    @Nullable
    public static IScreenProvider isFoldScreen() {
        // The first provider that reports a fold wins; vendor checks may use reflection on the
        // first call and read preferences after that.
        for (IScreenProvider provider : screenProviders) {
            if (provider.isFoldScreen()) return provider;
        }
        return null;
    }

    /**
     * 折叠屏配置变化时重设密度
     */
    public static void onConfigurationChanged(Activity activity, boolean landscape, Configuration newConfig) {
        IScreenProvider provider = isFoldScreen();
        if (provider != null) {
            // The fold provider's smallest-width test decides whether the large-screen density
            // applies.
            ScreenExt.resetDensity(activity, landscape, provider.isLargeScreen(activity));
        }
    }

    /**
     * 重设屏幕密度
     */
    public static void resetDensity(Activity activity, boolean landscape) {
        // This build channel uses its own density handling and skips fold detection entirely.
        if (StringUtil.equal(PacketUtil.getChannel(), "huaweicar")) {
            CarScreenExt.resetDensity(activity, landscape);
            return;
        }
        IScreenProvider provider = isFoldScreen();
        if (provider != null) {
            ScreenExt.resetDensity(activity, landscape, provider.isLargeScreen(activity));
        } else {
            // Devices that are not fold devices use the default density reset.
            ScreenUtil.resetDensity(activity, landscape);
        }
    }


    /**
     * 是否有效
     */
    public static boolean isValidGeneralScreen() {
        return generalScreen != null;
    }

    public static boolean needAdjustGeneralScreen() {
        // getRootWindowInsets, used in initGeneralCutoutScreen, exists from API 23.
        return Build.VERSION.SDK_INT >= 23;
    }
}
