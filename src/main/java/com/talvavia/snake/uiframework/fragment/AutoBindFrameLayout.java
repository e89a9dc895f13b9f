/*
 * FrameLayout that fills itself from a layout resource and wires its children once, at
 * construction. All three constructors funnel into the three-argument one, which inflates
 * inflateId into this layout and then calls bindView; find and click then resolve ids within this
 * layout.
 */
package com.talvavia.snake.uiframework.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.utils.ViewUtils;

public abstract class AutoBindFrameLayout extends FrameLayout {

    public AutoBindFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public AutoBindFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoBindFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs before any subclass constructor body or field initializer, so inflateId must not
        // depend on subclass fields, and neither may bindView.
        inflate(getContext(), inflateId(), this);
        bindView();
    }

    protected void bindView() {
    }

    protected abstract int inflateId();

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
