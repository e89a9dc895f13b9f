/*
 * Adapts an Android View to the click wrapper: the box comes from the view's on-screen position
 * and current size, and a detected click calls performClick. After release the view reference is
 * dropped, so sizes read zero, events are disabled and clicks do nothing.
 */
package com.talvavia.snake.uiframework.motion.internal;

import android.view.View;

public class ViewMotionWrapper extends IMotionWrapper {
    private View mViewer;

    /**
     * A reused buffer, so every call returns the same array, which keeps the last position read
     * once the view is gone.
     */
    private int[] location = new int[2];

    public ViewMotionWrapper(View v) {
        mViewer = v;
    }

    @Override
    public int[] getScreenLocation() {
        if (mViewer != null) {
            mViewer.getLocationOnScreen(location);
        }

        return location;
    }

    @Override
    public int getWrapperHeight() {
        if (mViewer == null) {
            return 0;
        }
        return mViewer.getHeight();
    }

    @Override
    public int getWrapperWidth() {
        if (mViewer == null) {
            return 0;
        }
        return mViewer.getWidth();
    }

    @Override
    public boolean isEventEnabled() {
        return (mViewer != null &&
                mViewer.isShown() &&
                mViewer.isEnabled() &&
                mViewer.isClickable());
    }

    @Override
    public void onClick() {
        if (mViewer != null) {
            mViewer.performClick();
        }
    }

    @Override
    public void release() {
        mViewer = null;
    }
}
