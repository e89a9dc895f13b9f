package com.talvavia.snake.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;

/**
 * View lookup and click binding used by every screen. Java finds views with find and binds
 * listeners with bind/click; Kotlin also delegates properties to bind(owner, id), which looks the
 * view up on first read.
 */
public final class ViewUtils {

    private static final float PRESSED_SCALE = 0.95f;

    private ViewUtils() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View root, int id) {
        return root == null ? null : (T) root.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(Activity activity, int id) {
        return activity == null ? null : (T) activity.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(Dialog dialog, int id) {
        return dialog == null ? null : (T) dialog.findViewById(id);
    }

    /**
     * Sets the same listener on every view with one of the ids under root; missing ids are
     * skipped.
     */
    public static void bind(View.OnClickListener listener, View root, int... ids) {
        if (root == null || ids == null) {
            return;
        }
        for (int id : ids) {
            click(root.findViewById(id), listener);
        }
    }

    public static void bind(View.OnClickListener listener, Activity activity, int... ids) {
        if (activity == null || ids == null) {
            return;
        }
        for (int id : ids) {
            click(activity.findViewById(id), listener);
        }
    }

    public static void bind(View.OnClickListener listener, Dialog dialog, int... ids) {
        if (dialog == null || ids == null) {
            return;
        }
        for (int id : ids) {
            click(dialog.findViewById(id), listener);
        }
    }

    /**
     * Lazy lookup for Kotlin property delegation: owner is a View, an Activity, a Dialog, a
     * RecyclerView.ViewHolder or an androidx Fragment (whose view must exist by the first read).
     */
    public static <T extends View> ReadOnlyProperty<Object, T> bind(Object owner, int id) {
        return new ReadOnlyProperty<Object, T>() {
            private T view;

            @Override
            public T getValue(Object thisRef, KProperty<?> property) {
                if (view == null) {
                    view = findIn(owner, id);
                }
                return view;
            }
        };
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T findIn(Object owner, int id) {
        View view = null;
        if (owner instanceof View) {
            view = ((View) owner).findViewById(id);
        } else if (owner instanceof Activity) {
            view = ((Activity) owner).findViewById(id);
        } else if (owner instanceof Dialog) {
            view = ((Dialog) owner).findViewById(id);
        } else if (owner instanceof RecyclerView.ViewHolder) {
            view = ((RecyclerView.ViewHolder) owner).itemView.findViewById(id);
        } else if (owner instanceof Fragment) {
            View root = ((Fragment) owner).getView();
            view = root == null ? null : root.findViewById(id);
        }
        if (view == null) {
            throw new IllegalStateException("view " + id + " not found in " + owner);
        }
        return (T) view;
    }

    /**
     * Sets (or with null clears) the click listener of view; a null view is skipped.
     */
    public static void click(View view, View.OnClickListener listener) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(listener);
        if (listener == null) {
            view.setClickable(false);
        }
    }

    /**
     * click plus the pressed-state shrink of addTouchEffect.
     */
    public static void clickTouch(View view, View.OnClickListener listener) {
        click(view, listener);
        addTouchEffect(view);
    }

    /**
     * Shrinks the view a little while it is pressed; the touch itself still goes on to the view.
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void addTouchEffect(View view) {
        if (view == null) {
            return;
        }
        view.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    v.animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).setDuration(80).start();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.animate().scaleX(1f).scaleY(1f).setDuration(80).start();
                    break;
                default:
                    break;
            }
            return false;
        });
    }
}
