/*
 * Chained view helper: id stores the found child in the public view field, and every later call in
 * the chain acts on that stored view, so each id call must come before the setters meant for it.
 */
package com.talvavia.ad.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Small view helper: id(...) selects a child of the root, then text/image/clicked act on it.
 * Calls on a missing view do nothing.
 */
public class AQuery {
    private final View root;
    public View view;

    public AQuery(View root) {
        this.root = root;
    }

    public AQuery id(int id) {
        // A null root or an id that is not found leaves view null, which turns the following text,
        // image, clicked and visibility calls into no-ops until the next id call.
        view = root == null ? null : root.findViewById(id);
        return this;
    }

    public AQuery text(CharSequence text) {
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        return this;
    }

    public AQuery image(String url) {
        if (view instanceof ImageView) {
            // URL loading is delegated to NetImageUtil, which also skips a null or empty URL and
            // does nothing when no loader is registered.
            NetImageUtil.loadImage((ImageView) view, url);
        }
        return this;
    }

    public AQuery image(int resId) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        }
        return this;
    }

    public AQuery image(Bitmap bitmap) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        }
        return this;
    }

    public AQuery clicked(View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return this;
    }

    public AQuery visibility(int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
        return this;
    }
}
