/*
 * Single-view motion wrapper that registers with the shared dispatcher when constructed, only if
 * MotionEventHelper has one at that moment, and unregisters in release.
 */
package com.talvavia.snake.uiframework.motion;

import android.view.View;

import com.talvavia.snake.uiframework.motion.internal.ViewMotionWrapper;

/**
 * 通用的ViewMotion
 */
public class CustomMotionWrapper extends ViewMotionWrapper {

    private MotionEventDispatcher mDispatcher;

    public CustomMotionWrapper(View realView) {
        super(realView);

        mDispatcher = MotionEventHelper.getEventDispatcher();
        if(mDispatcher != null) {
            mDispatcher.registerMotionEvent(this);
        }
    }

    @Override
    public void release() {
        super.release();

        if(mDispatcher != null) {
            mDispatcher.unregisterMotionEvent(this);
        }
        // Dropping the reference makes a repeated release leave the dispatcher untouched.
        mDispatcher = null;
    }

}
