/*
 * Turns raw touch events into onTouchDown(x, y) and onTouchUp() calls on registered listeners
 * whose isEventEnabled returns true. ACTION_DOWN reports every pointer in the event, while
 * ACTION_POINTER_DOWN reports only the pointer that just went down. Any up or cancel, including a
 * single extra finger lifting, sends onTouchUp with no coordinates. Moves and other actions are
 * ignored, and any Throwable is caught and printed.
 */
package com.talvavia.snake.uiframework.motion;

import android.view.MotionEvent;

import com.talvavia.snake.uiframework.motion.internal.IMotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * TouchEvent事件分发类
 * 不负责事件的消费,只做事件的分发
 */
public class MotionEventDispatcher {

    /**
     * Listeners in registration order; duplicates are allowed, and List.remove in unregister drops
     * one occurrence at a time.
     */
    private final List<IMotionEvent> mMotionEvents = new ArrayList<>();

    public void onDispatchMotionEvent(MotionEvent event) {
        try {
            final int action = event.getActionMasked();
            final int actionCount = event.getPointerCount();

            switch (action) {
                // With two fingers down, lifting one already sends onTouchUp to every enabled
                // listener while the other finger stays down.
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    onTouchUp();
                    return;
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    break;
                default:
                    return;
            }

            if(action == MotionEvent.ACTION_DOWN) {
                // An ACTION_DOWN normally carries one pointer, but the loop reports each pointer
                // the event holds.
                for (int index = 0; index < actionCount; index++) {
                    onTouchDown(event.getX(index), event.getY(index));
                }
            } else {
                // A second finger landing has action index 1, so onTouchDown receives getX(1) and
                // getY(1), not the first finger's position.
                int downIndex = event.getActionIndex();
                onTouchDown(event.getX(downIndex), event.getY(downIndex));
            }
        } catch (Throwable e) {
            // A listener's exception stops the rest of that pass but does not reach the caller.
            e.printStackTrace();
        }
    }

    private void onTouchDown(float x, float y) {
        // Iterates the live list, so listeners must not register or unregister inside onTouchDown;
        // the resulting ConcurrentModificationException would be caught above and end the pass.
        for(IMotionEvent event : mMotionEvents) {
            if(event.isEventEnabled()) {
                event.onTouchDown(x, y);
            }
        }
    }

    private void onTouchUp() {
        // Iterating a copy lets a listener unregister itself, for example through release, inside
        // onTouchUp.
        for(IMotionEvent event : new ArrayList<>(mMotionEvents)) {
            if(event.isEventEnabled()) {
                event.onTouchUp();
            }
        }
    }

    public void registerMotionEvent(IMotionEvent event) {
        // Null is ignored, so the list never holds null.
        if(event == null) {
            return;
        }
        mMotionEvents.add(event);
    }

    public void unregisterMotionEvent(IMotionEvent event) {
        if(event == null) {
            return;
        }
        mMotionEvents.remove(event);
    }

    /**
     * Drops every listener; the dispatcher itself can still be registered with and used
     * afterwards.
     */
    public void release() {
        mMotionEvents.clear();
    }
}
