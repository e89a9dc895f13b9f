/*
 * Finds the Activity behind a Context by walking down the chain of wrapped base contexts.
 */
package com.talvavia.snake.lib.util.framework;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public final class ContextUtil {

    private ContextUtil() {
    }

    /**
     * Unwraps ContextWrappers until an Activity is found; null when the context holds none.
     */
    public static Activity scanActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (context instanceof ContextWrapper) {
                Context base = ((ContextWrapper) context).getBaseContext();
                // A wrapper whose base context is itself would loop forever, so it ends the search
                // with null.
                if (base == context) {
                    return null;
                }
                context = base;
            } else {
                return null;
            }
        }
        return null;
    }
}
