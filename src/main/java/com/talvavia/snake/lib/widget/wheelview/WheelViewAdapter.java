package com.talvavia.snake.lib.widget.wheelview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Supplies the wheel's item views and notifies observers of data changes. Views may be reused
 * through convertView.
 */
public interface WheelViewAdapter {
    /**
     * Gets items count
     *
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * Gets a view item
     *
     * @param index       the item index
     * @param convertView the old view to reuse if possible
     * @param parent      the parent that this view will eventually be attached to
     * @return the wheel item View
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * Gets an empty item view
     *
     * @param convertView the old view to reuse if possible
     * @param parent      the parent that this view will eventually be attached to
     * @return the empty item View
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     *
     * @param observer the observer to register
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered
     * with this adapter via {@link #registerDataSetObserver}.
     *
     * @param observer the observer to unregister
     */
    void unregisterDataSetObserver(DataSetObserver observer);

    /**
     * Receives the index of the wheel's current item.
     */
    void setCurrent(int Index);

    /**
     * Hook for styling an item's TextView, given the item's index.
     */
    void notifyDefaultStyleItem(TextView textView, int index);
}
