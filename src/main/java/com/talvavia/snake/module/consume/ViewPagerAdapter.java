/*
 * Pager adapter over a growing list of prebuilt views, with one page per view in the order the
 * views were added.
 */
package com.talvavia.snake.module.consume;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {

    private ArrayList<View> mTabViewList = new ArrayList<>();

    public void addView(View view) {
        // A null view is skipped, but the pager is still notified. Views are never removed from
        // the list.
        if (view != null) {
            mTabViewList.add(view);
        }
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The stored view itself is the page key, so isViewFromObject compares by identity.
        // destroyItem only detaches the view, and the list keeps it for reattaching when that page
        // comes back.
        View view = mTabViewList.get(position);
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mTabViewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
