/*
 * Keeps a static, ordered list of IUnityModeJump handlers and offers each jump to them in
 * registration order until one accepts it.
 */
package com.talvavia.snake.unity.dispatcher;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class UnityModeDispatcher {

    private static final List<IUnityModeJump> sModeJumpDispatcher = new ArrayList<>();

    /**
     * Returns true at the first handler that accepts, and later handlers are not asked. Returns
     * false for a null context, an empty list, or when no handler accepts.
     */
    public static boolean doJump(Context context, String modeOrigin, String gameParams) {
        if (context == null) {
            return false;
        }

        for (IUnityModeJump iDispatcher : sModeJumpDispatcher) {
            if (iDispatcher.doJump(context, modeOrigin, gameParams)) {
                return true;
            }
        }

        return false;
    }

    public static void register(IUnityModeJump iDispatcher) {
        if (iDispatcher == null) {
            return;
        }

        // Duplicates, compared with equals, are ignored, so each handler is asked at most once per
        // jump.
        if (sModeJumpDispatcher.contains(iDispatcher)) {
            return;
        }

        sModeJumpDispatcher.add(iDispatcher);
    }
}
