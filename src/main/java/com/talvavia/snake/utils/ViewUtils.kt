package com.talvavia.snake.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.view.MotionEvent
import android.view.View
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * View lookup and click binding used by every screen. Java finds views with find and binds
 * listeners with bind/click; Kotlin delegates properties to bind (`by bind<T>(id)` on a View, or
 * `by ViewUtils.bind(owner, id)`), which looks the view up on first read.
 */
@Suppress("UNCHECKED_CAST")
object ViewUtils {

    private const val PRESSED_SCALE = 0.95f

    /**
     * The view with id under root, or null (as findViewById).
     */
    @JvmStatic
    fun <T : View> find(root: View?, @IdRes id: Int): T? = root?.findViewById<View>(id) as T?

    @JvmStatic
    fun <T : View> find(activity: Activity?, @IdRes id: Int): T? = activity?.findViewById<View>(id) as T?

    @JvmStatic
    fun <T : View> find(dialog: Dialog?, @IdRes id: Int): T? = dialog?.findViewById<View>(id) as T?

    /**
     * Sets the same listener on every view with one of the ids under root; missing ids are skipped.
     */
    @JvmStatic
    fun bind(listener: View.OnClickListener?, root: View?, vararg ids: Int) {
        if (root == null) return
        for (id in ids) {
            click(root.findViewById(id), listener)
        }
    }

    @JvmStatic
    fun bind(listener: View.OnClickListener?, activity: Activity?, vararg ids: Int) {
        if (activity == null) return
        for (id in ids) {
            click(activity.findViewById(id), listener)
        }
    }

    @JvmStatic
    fun bind(listener: View.OnClickListener?, dialog: Dialog?, vararg ids: Int) {
        if (dialog == null) return
        for (id in ids) {
            click(dialog.findViewById(id), listener)
        }
    }

    /**
     * Lazy lookup for property delegation: owner is a View, an Activity, a Dialog, a
     * RecyclerView.ViewHolder or an androidx Fragment (whose view must exist by the first read).
     */
    @JvmStatic
    fun <T : View> bind(owner: Any, @IdRes id: Int): ReadOnlyProperty<Any?, T> = object : ReadOnlyProperty<Any?, T> {
        private var view: T? = null

        override fun getValue(thisRef: Any?, property: KProperty<*>): T {
            return view ?: findIn<T>(owner, id).also { view = it }
        }
    }

    /**
     * `val x by bind<TextView>(R.id.x)` inside a View.
     */
    fun <T : View> View.bind(@IdRes id: Int): Lazy<T> = lazy(LazyThreadSafetyMode.NONE) { findViewById<View>(id) as T }

    private fun <T : View> findIn(owner: Any, id: Int): T {
        val view: View? = when (owner) {
            is View -> owner.findViewById(id)
            is Activity -> owner.findViewById(id)
            is Dialog -> owner.findViewById(id)
            is RecyclerView.ViewHolder -> owner.itemView.findViewById(id)
            is Fragment -> owner.view?.findViewById(id)
            else -> null
        }
        return view as? T ?: throw IllegalStateException("view $id not found in $owner")
    }

    /**
     * Sets (or with null clears) the click listener of view; a null view is skipped.
     */
    @JvmStatic
    fun click(view: View?, listener: View.OnClickListener?) {
        if (view == null) return
        view.setOnClickListener(listener)
        if (listener == null) {
            view.isClickable = false
        }
    }

    /**
     * click plus the pressed-state shrink of addTouchEffect.
     */
    @JvmStatic
    fun clickTouch(view: View?, listener: View.OnClickListener?) {
        click(view, listener)
        addTouchEffect(view)
    }

    /**
     * `view.clickTouch { }` form of clickTouch.
     */
    fun View.clickTouch(listener: (View) -> Unit) {
        clickTouch(this, View.OnClickListener { v -> listener(v) })
    }

    /**
     * Shrinks the view a little while it is pressed; the touch itself still goes on to the view.
     */
    @JvmStatic
    @SuppressLint("ClickableViewAccessibility")
    fun addTouchEffect(view: View?) {
        view?.setOnTouchListener { v, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> v.animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).setDuration(80).start()
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.animate().scaleX(1f).scaleY(1f).setDuration(80).start()
            }
            false
        }
    }
}
