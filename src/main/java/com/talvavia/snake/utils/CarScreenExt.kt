/*
 * Scales the shared DisplayMetrics so the screen's shortest side measures between 290 and 460 dp.
 * The first call records the original density and computes the ratio. Later calls reapply the
 * ratio only when the density is back at its original value, which prevents scaling twice.
 * ScreenUtil is then re-synced.
 */
package com.talvavia.snake.utils

import android.content.Context
import android.util.DisplayMetrics
import com.talvavia.snake.lib.util.UtilConfig
import com.talvavia.snake.lib.util.framework.ScreenUtil
import kotlin.jvm.JvmStatic

/**
 * 按屏幕最短边的 dp 值缩放 density，使其落在 290~460 的范围内
 */
class CarScreenExt {

    companion object {
        var originDensity = 0f

        var ratio = 1f

        @JvmStatic
        fun resetDensity(context: Context, fromContext: Boolean) {
            val dm =
                if (fromContext) {
                    context.resources.displayMetrics
                } else {
                    UtilConfig.getApplication().resources.displayMetrics
                }
            if (originDensity == 0f) {
                originDensity = dm.density

                val minScreenSize = minOf(dm.widthPixels, dm.heightPixels)
                // Example: a 1200 px shortest side at 240 dpi is 800 dp. The ratio is 800/460 ≈
                // 1.739, so a density of 1.5 becomes about 2.61, and 1200/2.61 ≈ 460 dp.
                val minScreenWidthDp = minScreenSize * 160 / dm.densityDpi

                ratio = when {
                    minScreenWidthDp > 460 -> minScreenWidthDp.toFloat() / 460
                    minScreenWidthDp >= 290 -> 1f
                    else -> minScreenWidthDp.toFloat() / 290
                }
                dm.density *= ratio

                // densityDpi is recomputed from the new density so the two values stay consistent.
                dm.densityDpi = (dm.density * 160).toInt()
                dm.scaledDensity *= ratio
            } else if (dm.density == originDensity) {
                dm.density *= ratio
                dm.densityDpi = (dm.density * 160).toInt()
                dm.scaledDensity *= ratio
            }
            ScreenUtil.resetDensity(context, fromContext)
        }
    }

}
