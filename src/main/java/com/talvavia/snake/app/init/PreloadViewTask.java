/*
 * Inflates the view_l layout ahead of time and caches the view in PreloadViewCache under that
 * layout id. The context is a MutableContextWrapper around the application, whose base context can
 * be swapped later without inflating again.
 */
package com.talvavia.snake.app.init;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.talvavia.snake.R;
import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.arithmetic.dag.task.TaskNode;
import com.talvavia.snake.cache.PreloadViewCache;
import com.talvavia.snake.fetcher.FetcherRegistry;

public class PreloadViewTask extends TaskNode {
    @Override
    public void exec() {
        BasicInflater basicInflater = new BasicInflater(new MutableContextWrapper(SkApplication.getInstance()));
        // Because the root is null and attachToRoot is false, the layout's own root view comes
        // back without a parent.
        View view = basicInflater.inflate(R.layout.view_l, null, false);
        FetcherRegistry.getObj(PreloadViewCache.class).cacheView(R.layout.view_l, view);
    }

    private static class BasicInflater extends LayoutInflater {

        /**
         * Bare tag names such as TextView are tried against these packages in order before the
         * base class fallback.
         */
        private static final String[] sClassPrefixList = {
                "android.widget.",
                "android.webkit.",
                "android.app."
        };

        BasicInflater(Context context) {
            super(context);
        }

        @Override
        public LayoutInflater cloneInContext(Context newContext) {
            // Returning this subclass keeps the prefix lookup whenever the inflater is cloned for
            // a new context.
            return new BasicInflater(newContext);
        }

        @Override
        protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
            for (String prefix : sClassPrefixList) {
                try {
                    View view = createView(name, prefix, attrs);
                    if (view != null) {
                        return view;
                    }
                } catch (ClassNotFoundException e) {
                    // In this case we want to let the base class take a crack
                    // at it.
                }
            }

            // The base LayoutInflater tries the android.view. prefix and throws
            // ClassNotFoundException if that fails too.
            return super.onCreateView(name, attrs);
        }

    }
}
