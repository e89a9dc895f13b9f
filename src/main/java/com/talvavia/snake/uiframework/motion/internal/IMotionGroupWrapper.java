/*
 * Passes screen-coordinate touch events on to a list of child wrappers. The group counts as
 * enabled when any child is, and down and up events reach only the children enabled at that
 * moment. Children are released when removed one by one or when the whole group is released.
 */
package com.talvavia.snake.uiframework.motion.internal;

import java.util.ArrayList;
import java.util.List;

public abstract class IMotionGroupWrapper implements IMotionEvent {
    private List<IMotionWrapper> mMotionWrappers = new ArrayList<>();

    @Override
    public boolean isEventEnabled() {
        for (IMotionWrapper motionWrapper : mMotionWrappers) {
            if (motionWrapper.isEventEnabled()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onTouchDown(float x, float y) {
        for (IMotionWrapper motionWrapper : mMotionWrappers) {
            if (motionWrapper.isEventEnabled()) {
                motionWrapper.onTouchDown(x, y);
            }
        }
    }

    @Override
    public void onTouchUp() {
        // Iterates over a copy, so a child's click handler can add or remove children during
        // touch-up without a concurrent-modification failure.
        for (IMotionWrapper motionWrapper : new ArrayList<>(mMotionWrappers)) {
            if (motionWrapper.isEventEnabled()) {
                motionWrapper.onTouchUp();
            }
        }
    }

    public void release() {
        for (IMotionWrapper motionWrapper : mMotionWrappers) {
            motionWrapper.release();
        }

        mMotionWrappers.clear();
    }

    public void removeChild(IMotionWrapper child) {
        if (child == null) {
            return;
        }
        child.release();
        mMotionWrappers.remove(child);
    }

    public void addChild(IMotionWrapper child) {
        if (child == null) {
            return;
        }
        mMotionWrappers.add(child);
    }
}
