/*
 * Inflates a layout resource against a parent without attaching it, then builds a holder of the
 * requested class from the inflated view through ReflectionHelper; inflater returns the view
 * alone.
 */
package com.talvavia.snake.ui.widget.recyclerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvavia.snake.lib.util.other.ReflectionHelper;

/**
 * holder 工具
 *
 */
public class ViewHolderFactory {

    private static <VH extends BaseViewHolder> VH create(Class<VH> clazz, View itemView) {
        return (VH) ReflectionHelper.newInstance(clazz, itemView);
    }

    public static <VH extends BaseViewHolder> VH create(Class<VH> clazz, ViewGroup parent, int id) {
        // Passing the parent with attachToRoot false gives the view the parent's layout params
        // while leaving the attaching to RecyclerView.
        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(id, parent, false);
        return create(clazz, itemView);
    }

    public static View inflater(ViewGroup parent, int id) {
        return LayoutInflater
                .from(parent.getContext())
                .inflate(id, parent, false);
    }
}
