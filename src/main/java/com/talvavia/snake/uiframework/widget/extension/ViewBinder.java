/*
 * Base for binders without view models: subclasses override bindView, which the constructor calls,
 * to look up children by id and attach clicks.
 */
package com.talvavia.snake.uiframework.widget.extension;

import android.view.View;

import androidx.annotation.IdRes;

import com.talvavia.snake.utils.ViewUtils;

public class ViewBinder extends ViewBindWrapper {
    public ViewBinder(View view) {
        super(view);
        bindView(view);
    }

    protected void click(@IdRes int id, View.OnClickListener listener) {
        View view = find(id);
        if (view != null) {
            ViewUtils.click(view, listener);
        }
    }

    protected void bindView(View view) {

    }

    protected <T extends View> T find(@IdRes int id) {
        // Unchecked cast: a wrong T surfaces as ClassCastException where the caller assigns the
        // result.
        return (T) ViewUtils.find(getView(), id);
    }
}
