/*
 * Dialog base that inflates the layout named by inflateId into itself and then calls the bindView
 * hook, both from the constructor, so subclass fields are still uninitialized when they run; find
 * and click look up views in its own tree.
 */
package com.talvavia.snake.uiframework.fragment;

import android.content.Context;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import com.talvavia.snake.utils.ViewUtils;

public abstract class AutoBindDialogFragmentBase extends DialogFragmentBase {

    public AutoBindDialogFragmentBase(@NonNull Context context) {
        super(context);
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
