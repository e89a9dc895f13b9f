/*
 * Screen helpers. resetDensity rescales density for an activity based on its orientation, and
 * restores the stored originals when called without the adjust flag. isPad treats a device as a
 * tablet by its large size class or a diagonal of 7 inches or more. adjustWindow4DisplayCutout
 * sets the short-edges cutout mode through reflection. The stored originals live in the companion
 * and are shared by all calls, so an adjust followed by a restore returns the metrics to their
 * first values.
 */
package com.talvavia.snake.utils

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.util.DisplayMetrics
import android.view.Surface
import android.view.Window
import android.view.WindowManager
import com.talvavia.snake.hook.ReflectUtils
import com.talvavia.snake.lib.util.UtilConfig
import com.talvavia.snake.lib.util.framework.ScreenUtil
import kotlin.jvm.JvmStatic
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sqrt

class ScreenExt {

    companion object {
        var originDensity = 0f

        var originScaledDensity = 0f

        @JvmStatic
        fun resetDensity(context: Context, fromContext: Boolean, adjustForActivity: Boolean) {
            val dm =
                if (fromContext) {
                    context.resources.displayMetrics
                } else {
                    UtilConfig.getApplication().resources.displayMetrics
                }

            if (adjustForActivity) {
                // With adjustForActivity set, the context must be an Activity, or this cast
                // throws.
                val activity = context as Activity
                // This is true only when the rotation is 0 or 180 and the requested orientation is
                // landscape or sensor landscape.
                val isHorizontal =
                    activity.windowManager.defaultDisplay.rotation.let { it == Surface.ROTATION_0 || it == Surface.ROTATION_180 } &&
                        activity.requestedOrientation.let { it == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE || it == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE }
                val maxScreenSize = max(dm.widthPixels, dm.heightPixels)
                val minScreenSize = min(dm.widthPixels, dm.heightPixels)
                // Recalculates when nothing is stored yet, or when the density still equals the
                // stored original.
                if (originScaledDensity == 0f || originDensity == 0f || originDensity == dm.density) {
                    val currentWidth = if (isHorizontal) maxScreenSize else minScreenSize

                    originDensity = dm.density
                    originScaledDensity = dm.scaledDensity

                    // Example: 1080x2340 at 440 dpi with density 2.75. Horizontal: 2340/2 gives
                    // 425 dp, the standard side gives 392, and the density becomes 2.75*425/392 ≈
                    // 2.98. Otherwise 540 px gives 196, which is clamped to 290, so the density
                    // becomes about 2.03.
                    val targetCurrentMinScreenWidthDpi = (currentWidth / 2 * 160 / dm.densityDpi).coerceAtLeast(290).coerceAtMost(460)
                    val targetStandardMinScreenWidthDpi = (minScreenSize * 160 / dm.densityDpi).coerceAtLeast(290).coerceAtMost(460)
                    dm.density = (originDensity * targetCurrentMinScreenWidthDpi).times(1f).div(targetStandardMinScreenWidthDpi)
                    // scaledDensity is scaled by the same factor, so text keeps the user's font
                    // scale.
                    dm.scaledDensity *= dm.density / originDensity
                    dm.densityDpi = (dm.density * 160).toInt()
                }
            } else if (originDensity != 0f && originScaledDensity != 0f) {
                // 原始动作的恢复
                dm.density = originDensity
                dm.scaledDensity = originScaledDensity
                dm.densityDpi = (dm.density * 160).toInt()
                // The stored values are cleared so the next adjust records fresh originals.
                originDensity = 0f
                originScaledDensity = 0f
            }
            // ScreenUtil is re-synced in every branch, including when nothing changed.
            ScreenUtil.resetDensity(context, fromContext)
        }

        @JvmStatic
        fun isPad(context: Context): Boolean {
            val screenLayout = context.resources.configuration.screenLayout
            // LARGE and XLARGE size classes both count as a tablet.
            var result = (screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
            // 屏幕逻辑尺寸
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            @Suppress("DEPRECATION")
            val display = wm.defaultDisplay
            val dm = DisplayMetrics()
            display.getMetrics(dm)
            // Squared physical width plus squared physical height in inches. For example, 1200 px
            // and 1600 px at 200 dpi give 36+64, so the diagonal is 10 inches.
            val x: Float = (dm.widthPixels / dm.xdpi).toDouble().pow(2.0).toFloat() + (dm.heightPixels / dm.ydpi).toDouble().pow(2.0).toFloat()
            val screenInches = sqrt(x) // 屏幕尺寸
            // 大于7尺寸则为Pad
            if (result || screenInches >= 7.0) {
                result = true
            }
            return result
        }

        @JvmStatic
        fun adjustWindow4DisplayCutout(window: Window, alwaysAdjust: Boolean) {
            // Before API O this runs only when alwaysAdjust is set.
            if (alwaysAdjust || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    val lp: WindowManager.LayoutParams = window.attributes
                    val layoutParamsEx: WindowManager.LayoutParams = lp
                    val valueType: Any = lp
                    // On failure the exception is printed and the window stays unchanged.
                    ReflectUtils.setDeclaredField(
                        valueType, layoutParamsEx.javaClass, "layoutInDisplayCutoutMode", LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                    )

                    // Reassigning the attributes is what applies the change to the window.
                    window.attributes = lp
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    }
}
