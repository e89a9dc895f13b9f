/*
 * Motion group that holds one ViewMotionWrapper child per added view and registers itself with the
 * shared dispatcher from MotionEventHelper when constructed. If the dispatcher is not initialized
 * at that moment, the group is never registered. release clears the children and unregisters the
 * group.
 */
package com.talvavia.snake.uiframework.motion;

import android.view.View;

import com.talvavia.snake.uiframework.motion.internal.IMotionGroupWrapper;
import com.talvavia.snake.uiframework.motion.internal.IMotionWrapper;
import com.talvavia.snake.uiframework.motion.internal.ViewMotionWrapper;

import java.util.HashMap;

/**
 * 通用的ViewMotion组合容器
 * 提供单个Motion的绑定
 */
public class CustomMotionGroupWrapper extends IMotionGroupWrapper {

    /**
     * Maps each view to the child created for it, so removeView can find the same wrapper that
     * addView added.
     */
    private HashMap<View, IMotionWrapper> cacheWrapper = new HashMap<>();

    private MotionEventDispatcher mDispatcher;

    public CustomMotionGroupWrapper() {
        mDispatcher = MotionEventHelper.getEventDispatcher();
        if(mDispatcher != null) {
            mDispatcher.registerMotionEvent(this);
        }
    }

    public void addView(View view) {
        // A view that was already added is ignored, so it never gets two children.
        if(cacheWrapper.containsKey(view)) return;

        ViewMotionWrapper wrapper = new ViewMotionWrapper(view);
        addChild(wrapper);
        cacheWrapper.put(view, wrapper);
    }

    public void removeView(View view) {
        if(!cacheWrapper.containsKey(view)) return;

        IMotionWrapper wrapper = cacheWrapper.remove(view);
        removeChild(wrapper);
    }

    @Override
    public void release() {
        super.release();

        // Only the map is cleared here; children themselves are handled by super.release.
        cacheWrapper.clear();

        if(mDispatcher != null) {
            mDispatcher.unregisterMotionEvent(this);
        }
        // Once this is null, a second release does not reach the dispatcher.
        mDispatcher = null;
    }
}
