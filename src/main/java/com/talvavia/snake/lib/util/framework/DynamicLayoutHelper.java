package com.talvavia.snake.lib.util.framework;

import android.view.View;

/**
 * Watches one view at a time for size changes (for example after a rotation or a split-screen
 * resize) and tells the listener. assistView replaces any view watched before; unassist stops.
 */
public class DynamicLayoutHelper {

    public interface OnLayoutChangeListener {
        void onSizeChange();
    }

    private static final DynamicLayoutHelper INSTANCE = new DynamicLayoutHelper();

    private View assistedView;
    private View.OnLayoutChangeListener layoutListener;

    public static DynamicLayoutHelper getInstance() {
        return INSTANCE;
    }

    public void assistView(View view, final OnLayoutChangeListener listener) {
        unassist();
        if (view == null || listener == null) {
            return;
        }
        assistedView = view;
        layoutListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                listener.onSizeChange();
            }
        };
        view.addOnLayoutChangeListener(layoutListener);
    }

    public void unassist() {
        if (assistedView != null && layoutListener != null) {
            assistedView.removeOnLayoutChangeListener(layoutListener);
        }
        assistedView = null;
        layoutListener = null;
    }
}
