/*
 * Binds child views and click handlers like ViewBinder, and also carries an SKViewModelProvider
 * for subclasses.
 */
package com.talvavia.snake.uiframework.widget.extension;

import android.view.View;

import androidx.annotation.IdRes;

import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModelProvider;
import com.talvavia.snake.utils.ViewUtils;

public class MVIViewBinder extends ViewBindWrapper {
    private SKViewModelProvider provider;

    public MVIViewBinder(View view, SKViewModelProvider provider) {
        super(view);
        // Assigned before bindView runs, so a subclass's bindView override can already call
        // getViewModelProvider.
        this.provider = provider;
        bindView(view);
    }

    /**
     * Ids that find resolves to null are skipped silently.
     */
    protected void click(@IdRes int id, View.OnClickListener listener) {
        View view = find(id);
        if (view != null) {
            ViewUtils.click(view, listener);
        }
    }

    protected void bindView(View view) {

    }

    protected <T extends View> T find(@IdRes int id) {
        return (T) ViewUtils.find(getView(), id);
    }

    public SKViewModelProvider getViewModelProvider() {
        return provider;
    }
}
