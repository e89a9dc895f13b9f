/*
 * Runs registered IChainedLogic steps one at a time. Each step is instantiated by class, then
 * receives this manager as its INextLogic in initLogic, and moves the flow on by calling doNext
 * with the class of the next step. A switch calls onLeave on the current step before onEnter on
 * the new one with the passed parameter. Steps must be registered before initLogic, since only
 * those present then are initialised.
 */
package com.talvavia.snake.helper.logic.internal;

import android.content.Context;

import com.talvavia.snake.lib.util.framework.LogUtils;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class ChainedManager implements INextLogic {
    private HashMap<Class<? extends IChainedLogic>, IChainedLogic> launchLogics = new HashMap<>();
    protected IChainedLogic currentLaunch;
    private AtomicBoolean mInit = new AtomicBoolean(false);

    private <T> void launchLogic(Class<? extends IChainedLogic> cls, T param) {
        // An unregistered class is ignored, and the current step stays active without onLeave.
        if (!launchLogics.containsKey(cls)) {
            return;
        }
        if (currentLaunch != null) {
            currentLaunch.onLeave();
        }
        if (currentLaunch != null) {
            LogUtils.d("ChainedManager", "on" + currentLaunch.getClass().getSimpleName() + "Leave");
        }
        LogUtils.d("ChainedManager", "on" + cls.getSimpleName() + "Enter");
        currentLaunch = launchLogics.get(cls);
        if (currentLaunch != null) {
            currentLaunch.onEnter(param);
        }
    }

    /**
     * mInit only records that init ran; launchLogic does not check it.
     */
    public void initLogic(Context context) {
        for (IChainedLogic LaunchLogic : launchLogics.values()) {
            LaunchLogic.onInit(context, this);
        }
        mInit.set(true);
    }

    public void registerLogic(Class<? extends IChainedLogic> cls) {
        try {
            // Needs an accessible no-arg constructor; on failure the trace is printed and the
            // class stays unregistered. Re-registering a class replaces its instance.
            launchLogics.put(cls, cls.newInstance());
        } catch (IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
        }
    }

    public void release() {
        mInit.set(false);
        for (IChainedLogic LaunchLogic : launchLogics.values()) {
            LaunchLogic.onRelease();
        }
        // After release the registry is empty, so doNext does nothing until classes are registered
        // again.
        launchLogics.clear();
        currentLaunch = null;
    }

    @Override
    public <E> void doNext(Class<? extends IChainedLogic> cls, E param) {
        launchLogic(cls, param);
    }

    public boolean isInit() {
        return mInit.get();
    }
}
