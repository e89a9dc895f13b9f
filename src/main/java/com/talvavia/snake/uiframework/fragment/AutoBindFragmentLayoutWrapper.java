/*
 * Fragment layout wrapper whose two-argument constructor inflates the inflateId layout into itself
 * and then calls bindView; the one-argument constructor delegates there with null attributes. find
 * and click search this view's own tree, and click does nothing when the id resolves to no view.
 */
package com.talvavia.snake.uiframework.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import com.talvavia.snake.utils.ViewUtils;

public abstract class AutoBindFragmentLayoutWrapper extends FragmentLayoutWrapper {

    public AutoBindFragmentLayoutWrapper(@NonNull Context context) {
        this(context, null);
    }

    public AutoBindFragmentLayoutWrapper(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), inflateId(), this);
        bindView();
    }

    protected void bindView() {
    }

    public abstract int inflateId();

    protected <T extends View> T find(@IdRes int viewId) {
        return ViewUtils.find(this, viewId);
    }

    protected void click(@IdRes int viewId, View.OnClickListener listener) {
        View view = find(viewId);
        if (view != null) {
            ViewUtils.click(view, listener);
        }
    }
}
