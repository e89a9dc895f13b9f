/*
 * Looks up string resources through the Application that UtilConfig returns, so callers need no
 * Context of their own.
 */
package com.talvavia.snake.lib.util.resource;

import androidx.annotation.StringRes;

import com.talvavia.snake.lib.util.UtilConfig;

public class ResUtil {

    public static String getString(@StringRes int id) {
        return UtilConfig.getApplication().getString(id);
    }

    /**
     * formatArgs fill the resource's format specifiers in order, as String.format does.
     */
    public static String getString(@StringRes int id, Object... formatArgs) {
        return UtilConfig.getApplication().getString(id, formatArgs);
    }

}
