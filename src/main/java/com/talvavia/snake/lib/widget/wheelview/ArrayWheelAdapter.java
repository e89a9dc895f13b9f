/*
 * Adapts an array for the wheel picker: each index becomes a TextView with the element's text,
 * reusing a passed-in TextView when there is one. An out-of-range index yields null, so the caller
 * can fall back to getEmptyItem. Styling lives in configureTextView, which runs both when an item
 * is built and when the wheel restyles it through notifyDefaultStyleItem.
 */
package com.talvavia.snake.lib.widget.wheelview;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter over an array: each item is a TextView showing the element's toString(),
 * styled by configureTextView.
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

    private final Context mContext;
    private final T[] mItems;
    private final DataSetObservable mObservable = new DataSetObservable();

    public ArrayWheelAdapter(Context context, T[] items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getItemsCount() {
        // A null array counts as empty, so getItem and getItemText return null for every index.
        return mItems == null ? 0 : mItems.length;
    }

    public CharSequence getItemText(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        T item = mItems[index];
        // CharSequence items are returned as they are; anything else goes through String.valueOf,
        // so a null element shows as "null".
        return item instanceof CharSequence ? (CharSequence) item : String.valueOf(item);
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        // convertView is reused only when it is a TextView; any other view is dropped and a new
        // one is made.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        textView.setText(getItemText(index));
        configureTextView(textView, index);
        return textView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        // Blank text keeps the row in place while showing nothing.
        textView.setText("");
        return textView;
    }

    /**
     * Styles one item view; subclasses change the look.
     */
    public void configureTextView(TextView textview, int position) {
        textview.setGravity(Gravity.CENTER);
        textview.setLines(1);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mObservable.unregisterObserver(observer);
    }

    @Override
    public void setCurrent(int index) {
    }

    @Override
    public void notifyDefaultStyleItem(TextView textView, int index) {
        // Restyling goes through configureTextView, so one override changes both the first look
        // and every later restyle.
        configureTextView(textView, index);
    }
}
