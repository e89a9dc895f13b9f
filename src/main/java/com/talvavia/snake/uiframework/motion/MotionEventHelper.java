/*
 * Static holder of one dispatcher shared by the motion wrappers. initEventDispatcher creates it,
 * and releaseEventDispatcher clears its listeners and drops it. Before init or after release,
 * dispatching does nothing and getEventDispatcher returns null.
 */
package com.talvavia.snake.uiframework.motion;

import android.view.MotionEvent;

import java.lang.ref.WeakReference;

/**
 * MotionEventDispatcher辅助类
 */
public class MotionEventHelper {

    /**
     * The dispatcher is held from init until release. Once the dispatcher is released, dispatch does
     * nothing and getEventDispatcher returns null.
     */
    private static WeakReference<MotionEventDispatcher> mDisPatcherWRef = null;

    /**
     * The strong reference keeps the dispatcher alive while the weak one is read.
     */
    private static MotionEventDispatcher mDisPatcher = null;

    public static void initEventDispatcher() {
        // A repeated init replaces the dispatcher without releasing the old one, whose listeners
        // stay with it and stop receiving events.
        mDisPatcher = new MotionEventDispatcher();
        mDisPatcherWRef = new WeakReference<>(mDisPatcher);
    }

    public static void releaseEventDispatcher() {
        if (mDisPatcherWRef != null && mDisPatcherWRef.get() != null) {
            // Clearing the listeners first means wrappers released later call unregister on an
            // already empty list.
            mDisPatcherWRef.get().release();
            mDisPatcherWRef.clear();
        }
        mDisPatcherWRef = null;
        mDisPatcher = null;
    }

    public static void dispatchMotionEvent(MotionEvent ev) {
        if(mDisPatcherWRef != null && mDisPatcherWRef.get() != null) {
            mDisPatcherWRef.get().onDispatchMotionEvent(ev);
        }
    }

    /**
     * Wrappers built while this returns null never register, even after a later init.
     */
    public static MotionEventDispatcher getEventDispatcher() {
        if (mDisPatcherWRef != null && mDisPatcherWRef.get() != null) {
            return mDisPatcherWRef.get();
        }

        return null;
    }
}
