/*
 * Keeps a deduplicated list of activity lifecycle callbacks and relays start, resume, pause, stop
 * and destroy to every one of them in registration order, logging the count first.
 */
package com.talvavia.snake.uiframework.fragment;

import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.widget.fragmentLib.impl.lifecycle.IActivityBaseLifecycle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FragmentLifecycleManager {
    /**
     * Copy-on-write iteration runs over a snapshot, so a callback may register or unregister
     * during dispatch without breaking the loop; such changes apply from the next dispatch.
     */
    final List<IActivityBaseLifecycle> lifecycleCallbacks = new CopyOnWriteArrayList<>();

    public void registerLifecycle(IActivityBaseLifecycle lifecycle) {
        // Duplicates are detected with equals, so a listener registered twice is called once per
        // event and one unregister removes it.
        if (!lifecycleCallbacks.contains(lifecycle)) {
            lifecycleCallbacks.add(lifecycle);
        }
    }

    public void unregisterLifecycle(IActivityBaseLifecycle lifecycle) {
        if (lifecycleCallbacks.contains(lifecycle)) {
            lifecycleCallbacks.remove(lifecycle);
        }
    }

    public void onStart() {
        LogUtils.d("FragmentLifecycleManager", "onStart", " size = ", lifecycleCallbacks.size());
        for (IActivityBaseLifecycle callback : lifecycleCallbacks) {
            callback.onActivityStart();
        }
    }

    public void onResume() {
        LogUtils.d("FragmentLifecycleManager", "onResume", " size = ", lifecycleCallbacks.size());
        for (IActivityBaseLifecycle callback : lifecycleCallbacks) {
            callback.onActivityResume();
        }
    }

    public void onStop() {
        LogUtils.d("FragmentLifecycleManager", "onStop", " size = ", lifecycleCallbacks.size());
        for (IActivityBaseLifecycle callback : lifecycleCallbacks) {
            callback.onActivityStop();
        }
    }

    public void onPause() {
        LogUtils.d("FragmentLifecycleManager", "onPause", " size = ", lifecycleCallbacks.size());
        for (IActivityBaseLifecycle callback : lifecycleCallbacks) {
            callback.onActivityPause();
        }
    }

    public void onDestroy() {
        LogUtils.d("FragmentLifecycleManager", "onDestroy", " size = ", lifecycleCallbacks.size());
        for (IActivityBaseLifecycle callback : lifecycleCallbacks) {
            callback.onActivityDestroy();
        }
    }

}
