/*
 * Keeps one static registry of IPlatform hooks and fans process initialization out to them.
 * register adds a hook to the list and to the ActivityLifeCycleManager singleton, so it gets both
 * onInit and per-activity callbacks; unregister undoes both. onInit reaches only hooks registered
 * before it runs. Each method locks the list, so calls from different threads are serialized.
 */
package com.talvavia.snake.system.platform;

import android.app.Application;

import com.talvavia.framework.ActivityLifeCycleManager;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description : 管理一系列平台生命周期接口
 */
public final class PlatformServer {

    /**
     * An ArrayList allows duplicates: registering the same hook twice makes onInit call it twice,
     * and one unregister removes only its first occurrence.
     */
    private final static List<IPlatform> mPlatforms = new ArrayList<>();

    /**
     * 初始化
     */
    public static void onInit(boolean isMainProcess, Application application) {
        synchronized (mPlatforms) {
            for (IPlatform platform : mPlatforms) {
                platform.onInit(isMainProcess, application);
            }
        }
    }

    public static void register(IPlatform platform) {
        // A null hook is ignored, so the list never holds null and onInit never needs a null
        // check.
        if (platform == null) {
            return;
        }
        synchronized (mPlatforms) {
            mPlatforms.add(platform);
            ActivityLifeCycleManager.getInstance().registerLifeCycle(platform);
        }
    }

    public static void unregister(IPlatform platform) {
        if (platform == null) {
            return;
        }
        synchronized (mPlatforms) {
            mPlatforms.remove(platform);
            ActivityLifeCycleManager.getInstance().unregisterLifCycle(platform);
        }
    }

}
