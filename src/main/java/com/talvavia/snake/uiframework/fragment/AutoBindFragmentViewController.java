/*
 * View controller over an existing rootView that calls the bindView hook right after the
 * superclass constructor; find searches rootView, and click skips ids that resolve to no view.
 * Subclass fields are not yet initialized inside bindView.
 */
package com.talvavia.snake.uiframework.fragment;

import android.view.View;

import androidx.annotation.IdRes;

import com.talvavia.snake.utils.ViewUtils;

public abstract class AutoBindFragmentViewController extends FragmentViewController {

    public AutoBindFragmentViewController(View rootView) {
        super(rootView);
        bindView();
    }

    protected void bindView() {
    }

    protected <T extends View> T find(@IdRes int viewId) {
        return ViewUtils.find(rootView, viewId);
    }

    protected void click(@IdRes int viewId, View.OnClickListener listener) {
        View view = find(viewId);
        if (view != null) {
            ViewUtils.click(view, listener);
        }
    }
}
