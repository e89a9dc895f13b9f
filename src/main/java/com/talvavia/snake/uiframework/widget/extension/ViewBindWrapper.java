/*
 * Base for the binders. It ties a view's attach to onAttached and its detach to onDetached. It
 * also keeps IDisposeView objects that are disposed and dropped when the view detaches.
 */
package com.talvavia.snake.uiframework.widget.extension;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

class ViewBindWrapper {
    private View view;

    public ViewBindWrapper(View view) {
        this.view = view;
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                onAttached();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // The listener removes itself on the first detach, so onDetached runs only once
                // and later re-attaches no longer reach onAttached.
                view.removeOnAttachStateChangeListener(this);
                onDetached();
            }
        });
    }

    /**
     * Java field initializers run before the constructor body, so the list exists before any
     * listener fires.
     */
    private List<IDisposeView> disposeViews = new ArrayList<>();

    public void onAttached() {

    }

    public void onDetached() {
        // Disposes in insertion order; an object added twice is disposed twice.
        for (IDisposeView view : disposeViews) {
            view.disposeView();
        }
        // Emptied so nothing is disposed again later.
        disposeViews.clear();
    }

    public void addDisposeView(IDisposeView view) {
        if (view == null) {
            return;
        }
        disposeViews.add(view);
    }

    public void removeDisposeView(IDisposeView view) {
        if (view == null) {
            return;
        }
        // List.remove drops only the first matching entry.
        disposeViews.remove(view);
    }

    public Context getContext() {
        return view.getContext();
    }

    public View getView() {
        return view;
    }
}
