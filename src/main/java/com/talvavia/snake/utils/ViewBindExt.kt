@file:JvmName("ViewBindExt")
@file:Suppress("UNCHECKED_CAST")

package com.talvavia.snake.utils

import android.view.View
import androidx.annotation.IdRes

/**
 * Kotlin forms of ViewUtils: `val x by bind<TextView>(R.id.x)` looks the child up on first read;
 * `view.click { }` sets (or with null clears) the click listener; `view.clickTouch { }` adds the
 * pressed-state shrink as well.
 */
fun <T : View> View.bind(@IdRes id: Int): Lazy<T> = lazy(LazyThreadSafetyMode.NONE) { findViewById<View>(id) as T }

fun View.click(listener: ((View) -> Unit)?) {
    ViewUtils.click(this, listener?.let { l -> View.OnClickListener { v -> l(v) } })
}

fun View.clickTouch(listener: ((View) -> Unit)?) {
    ViewUtils.clickTouch(this, listener?.let { l -> View.OnClickListener { v -> l(v) } })
}
