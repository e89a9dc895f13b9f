/*
 * A process-wide registry of callbacks for the release of render resources. Listeners register
 * once, and a single notify call invokes each of them in registration order. Both methods lock the
 * same list.
 */
package com.talvavia.snake.game.glbase;

import java.util.ArrayList;
import java.util.List;

public final class GLObserver {

    private static final List<OnRenderReleaseListener> sReleaseListeners = new ArrayList<>();

    public interface OnRenderReleaseListener {
        void onRelease();
    }

    public static void registerReleaseListener(OnRenderReleaseListener listener) {
        if (listener == null) return;
        synchronized (sReleaseListeners) {
            // Duplicates are detected with equals, so registering an equal listener twice has no
            // effect.
            if (sReleaseListeners.contains(listener)) return;
            sReleaseListeners.add(listener);
        }
    }

    /**
     * Callbacks run while the lock is held and while the list is being iterated, so onRelease must
     * not register another listener.
     */
    public static void notifyReleaseListener() {
        synchronized (sReleaseListeners) {
            for (OnRenderReleaseListener listener : sReleaseListeners) {
                listener.onRelease();
            }
        }
    }
}
