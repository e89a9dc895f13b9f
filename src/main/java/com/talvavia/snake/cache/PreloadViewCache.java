/*
 * Holds views built ahead of time, keyed by integer position, hands each one out once, and can
 * point a view's MutableContextWrapper at a new context.
 */
package com.talvavia.snake.cache;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class PreloadViewCache {

    private Map<Integer, View> mCacheViews = new HashMap<>();

    public void replaceContextForView(Context newContext, View cacheView) {
        if (cacheView == null)return;
        Context context = cacheView.getContext();
        // Only views created with a MutableContextWrapper can be rebound; views with any other
        // context are left unchanged.
        if (context instanceof MutableContextWrapper) {
            ((MutableContextWrapper) context).setBaseContext(newContext);
        }
    }

    public void cacheView(int pos, View view) {
        mCacheViews.put(pos, view);
    }

    public View getView(int pos) {
        // Reading removes the entry, so a second call for the same position returns null.
        return mCacheViews.remove(pos);
    }

}
