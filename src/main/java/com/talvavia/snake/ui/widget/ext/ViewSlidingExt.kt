/*
 * Settles touch conflicts between a child view and its scrolling parent. The caller passes each
 * MotionEvent. On down, the start point is stored in view tags. During a move, the parent may
 * intercept only a mostly horizontal drag past the touch slop. Up and cancel let the parent
 * intercept again.
 */
package com.talvavia.snake.ui.widget.ext

import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration

import com.talvavia.bizcomm.R

fun View.slidingConflict(ev: MotionEvent){
    when (ev.action) {
        MotionEvent.ACTION_DOWN -> {
            downX = ev.rawX.toInt()
            downY = ev.rawY.toInt()
        }
        MotionEvent.ACTION_MOVE -> {
            val moveX = ev.rawX.toInt()
            val moveY = ev.rawY.toInt()
            val deltaX = Math.abs(moveX - downX)
            val deltaY = Math.abs(moveY - downY)
            // With slop 8, a move of 30px across and 10 down lets the parent intercept, while 5
            // across blocks it.
            if (deltaY < deltaX && deltaX >= ViewConfiguration.get(context).scaledTouchSlop) {
                parent?.requestDisallowInterceptTouchEvent(false) // 只有水平滑动时，抛给父控件拦截
            } else {
                parent?.requestDisallowInterceptTouchEvent(true)
            }
        }
        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> parent?.requestDisallowInterceptTouchEvent(false)
    }
}

/**
 * The value is kept as a view tag so each view has its own copy, and the getter expects an
 * ACTION_DOWN to have set it first.
 */
var View.downX: Int
    get() = getTag(R.id.sliding_downX) as Int
    set(value) {
        setTag(R.id.sliding_downX, value)
    }

var View.downY: Int
    get() = getTag(R.id.sliding_downY) as Int
    set(value) {
        setTag(R.id.sliding_downY, value)
    }
