/*
 * Feeds a spinner from its own list of test servers; setData replaces the list and getView shows
 * each entry's string form in a white-on-blue TextView, reusing TextViews the spinner recycles.
 */
package com.talvavia.snake.module.debug.debugInfo;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.model.entity.tool.PTEServerResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner adapter of BaseUrlView's test-server list: one line per server, "name：address"
 * (PTEServerInfo.toString). setData replaces the list and refreshes the spinner.
 */
public class ServerUrlSpinnerAdapter extends BaseAdapter {
    /**
     * Holds the entries of the last setData list; later changes to the caller's list do not reach
     * the spinner.
     */
    private final List<PTEServerResult.PTEServerInfo> data = new ArrayList<>();

    public void setData(List<PTEServerResult.PTEServerInfo> list) {
        data.clear();
        // A null list just empties the spinner.
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public PTEServerResult.PTEServerInfo getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so an id refers to the same server only until the next setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        // Only a recycled TextView is reused; it already has the padding and colours, which are
        // set only when a new view is created.
        if (convertView instanceof TextView) {
            textView = (TextView) convertView;
        } else {
            textView = new TextView(parent.getContext());
            int padding = ScreenUtil.dip2px(6);
            textView.setPadding(padding, padding, padding, padding);
            textView.setTextColor(Color.WHITE);
            textView.setBackgroundColor(Color.parseColor("#7793ED"));
        }
        // String.valueOf means a null entry is shown as the text "null".
        textView.setText(String.valueOf(getItem(position)));
        return textView;
    }
}
