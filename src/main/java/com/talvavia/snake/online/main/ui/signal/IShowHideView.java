/*
 * RelativeLayout base whose onShow and onHide calls are passed on to one registered listener, with
 * the view itself as the argument. Subclasses call them to announce that they became visible or
 * hidden.
 */
package com.talvavia.snake.online.main.ui.signal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class IShowHideView extends RelativeLayout {
    private IShowHideListener listener;

    public IShowHideView(Context context) {
        super(context);
    }

    public void onHide() {
        if (listener != null) {
            listener.onHide(this);
        }
    }

    public void onShow() {
        if (listener != null) {
            listener.onShow(this);
        }
    }

    public IShowHideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any earlier listener. Passing null silences both callbacks, since each checks for
     * null first.
     */
    public void registerShowHideListener(IShowHideListener listener) {
        this.listener = listener;
    }
}
