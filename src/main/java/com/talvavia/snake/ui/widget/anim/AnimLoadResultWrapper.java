package com.talvavia.snake.ui.widget.anim;

import android.view.View;

/**
 * Carries the result callback of an intercepted animation load. When built with a view, the
 * callback is dropped (iLoadResult set to null) as soon as that view leaves its window, so a late
 * result neither reaches a gone view nor keeps it alive. Loaders must check iLoadResult for null.
 */
public class AnimLoadResultWrapper<T> {

    public volatile IAnimInterceptor.ILoadResult<T> iLoadResult;

    public AnimLoadResultWrapper(View view) {
        if (view != null) {
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    iLoadResult = null;
                    v.removeOnAttachStateChangeListener(this);
                }
            });
        }
    }
}
