/*
 * Colors nickname TextViews by privilege. When CharmExpConfig enables privilege 9 for the exp
 * value, a given color array is painted as a vertical gradient over white text, and a missing
 * array gives plain red. Otherwise the shader is cleared and the normal color is applied, given as
 * a hex string, a color resource or a raw int. The social variants also show or hide the
 * StrokeTextView outline. setRoomTextColor checks privilege 10 for a fixed yellow.
 */
@file:JvmName("NicknameUtils")

package com.talvavia.snake.utils

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import com.talvavia.snake.app.config.CharmExpConfig
import com.talvavia.snake.resource.ResHelper
import com.talvavia.snake.uiframework.widget.StrokeTextView
import com.talvavia.snake.user.R

/**
 * 名字的浅色渐变色值
 */
var gradientLightColor = intArrayOf(
    Color.parseColor("#FFF689"),
    Color.parseColor("#FFBB8A")
)

/**
 * 名字的深色渐变色值
 */
var gradientDeepColor = intArrayOf(
    Color.parseColor("#FFBD55"),
    Color.parseColor("#FF796A")
)

/**
 * A three-stop gradient used only by setSocialBgUseTextColor.
 */
var listGradientColor = intArrayOf(
    Color.parseColor("#FFB800"),
    Color.parseColor("#FF6B00"),
    Color.parseColor("#FF3C3C")
)

/**
 * 设置昵称颜色
 * @param originalColor 普通态的颜色数据
 */
fun TextView.setTextColor(exp: Int, originalColor: String) {
    // Passing null colors means privileged users get red, not a gradient.
    setTextColor(exp, originalColor, null)
}

/**
 * 设置昵称颜色
 * @param colors 使用态的颜色数据
 * @param originalColor 普通态的颜色数据
 */
fun TextView.setTextColor(exp: Int, originalColor: String, colors: IntArray?) {
    if (CharmExpConfig.isPrivilegeEnabled(exp, 9)) {
        if (colors == null) {
            // The shader must be cleared, because a shader left on the paint would override the
            // solid text color.
            paint.shader = null
            setTextColor(Color.RED)
        } else {
            setNicknamePrivilegeTextColor(this, colors)
        }
    } else {
        paint.shader = null
        // parseColor throws on a malformed string, for example one without the leading '#'.
        setTextColor(Color.parseColor(originalColor))
    }
}

/**
 * 设置昵称颜色
 * @param t 普通态的颜色数据
 */
fun TextView.setTextColor(exp: Int, @ColorRes t: Int) {
    setTextColor(exp, t, null)
}

/**
 * 设置昵称颜色
 * @param colors 使用态的颜色数据
 * @param t 普通态的颜色数据
 */
fun TextView.setTextColor(exp: Int, @ColorRes t: Int, colors: IntArray?) {
    if (CharmExpConfig.isPrivilegeEnabled(exp, 9)) {
        if (colors == null) {
            paint.shader = null
            setTextColor(Color.RED)
        } else {
            setNicknamePrivilegeTextColor(this, colors)
        }
    } else {
        paint.shader = null
        setTextColor(ResHelper.getColor(t))
    }
}

/**
 * 设置社交背景下的昵称颜色
 * @param json 普通态的颜色数据
 */
fun TextView.setSocialBgNormalTextColor(exp: Int, json: Int) {
    setSocialBgTextColor(exp, json, null)
}

/**
 * 设置社交背景下的昵称颜色
 * @param json 普通态的颜色数据
 */
fun TextView.setSocialBgUseTextColor(exp: Int, json: Int) {
    // Privileged users get listGradientColor together with a white outline.
    setSocialBgTextColor(exp, json, listGradientColor)
}

/**
 * 设置社交背景下的昵称颜色
 * @param colors 使用态的颜色数据
 * @param json 普通态的颜色数据
 */
fun TextView.setSocialBgTextColor(exp: Int, json: Int, colors: IntArray?) {
    if (CharmExpConfig.isPrivilegeEnabled(exp, 9)) {
        if (colors == null) {
            if (this is StrokeTextView) {
                this.setStokeVisibility(View.GONE)
            }
            paint.shader = null
            setTextColor(Color.RED)
        } else {
            if (this is StrokeTextView) {
                // The outline is one qb_px_1 wide, and -0x1 is opaque white.
                this.setStrokeWidth(ResHelper.getDimensionPixelSize(R.dimen.qb_px_1))
                this.setColors(-0x1)
                this.setStokeVisibility(View.VISIBLE)
            }
            setNicknamePrivilegeTextColor(this, colors)
        }
    } else {
        if (this is StrokeTextView) {
            this.setStokeVisibility(View.GONE)
        }
        paint.shader = null
        // json is applied directly as a color int, not as a resource id.
        setTextColor(json)
    }
}

private fun setNicknamePrivilegeTextColor(view: TextView, colors: IntArray) {
    // Opaque white keeps the gradient drawn at full alpha.
    view.setTextColor(-0x1)
    // The gradient is placed over the first line's glyphs, from ascent to descent. With top -30,
    // ascent -26 and descent 7, the offset is 4 and the height is 33, so the gradient runs from
    // y=4 to y=37.
    val top = (if (view.includeFontPadding) {
        (view.paint.fontMetrics.ascent - view.paint.fontMetrics.top)
    } else {
        0.0f
    })
    val h = view.paint.fontMetrics.descent - view.paint.fontMetrics.ascent
    // Null positions spread the colors evenly, and CLAMP extends the edge colors beyond that band.
    view.paint.shader = LinearGradient(0f, top, 0f, top + h, colors, null, Shader.TileMode.CLAMP)
    // postInvalidate redraws the view and can also be called off the UI thread.
    view.postInvalidate()
}

fun TextView.setRoomTextColor(exp: Int, @ColorRes cNameDefColor: Int) {
    // Room names use privilege 10, which is separate from the nickname privilege 9.
    if (CharmExpConfig.isPrivilegeEnabled(exp, 10)) {
        setTextColor(ResHelper.getColor(R.color.sk_room_name_yellow))
    } else {
        setTextColor(ResHelper.getColor(cNameDefColor))
    }
}
