/*
 * Linear tab strip whose children are tab views made elsewhere, optionally interleaved with
 * divider images, so tab i is child 2i and the divider after it is child 2i+1. setTabData replaces
 * the item list, rebuilds every child through inflateTabView, then selects a start tab. A click is
 * mapped back to its tab position and goes through setSelectedTab. That method marks each tab, may
 * redraw the dividers, and notifies the listener.
 */
package com.talvavia.snake.lib.widget.tabhost2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.talvavia.snake.lib.util.R;
import com.talvavia.snake.lib.widget.tabhost2.impl.OnTabChangeListener;
import com.talvavia.snake.lib.widget.tabhost2.tabview.TabBaseView;
import com.talvavia.snake.lib.widget.tabhost2.tabview.TabViewItem;

import java.util.ArrayList;
import java.util.List;

public class TabHostView extends LinearLayout {
    private static final int DefaultSelectedIndex = 0;
    /**
     * -1 means nothing is selected; setTabData and reset both return to it so the next
     * setSelectedTab call is never skipped as a repeat.
     */
    private int currentIndex = -1;
    private Drawable dividerLineResource;
    private boolean hasDividerLine;
    private boolean isAutoLay;
    private boolean needRefreshDividerLineSpecial;
    int[] backgroundResources = new int[]{-1};
    /**
     * Tab count cached by inflateTabView; refreshDividerLine uses it to recognise the last tab.
     */
    private int length = 0;
    private List<TabViewItem> tabViewItems;
    private OnTabChangeListener onTabChangeListener;

    private View.OnClickListener onClickTabListener = new View.OnClickListener() {
        public void onClick(View view) {
            int tabIndex = TabHostView.this.findIndexByView(view);
            TabHostView.this.setSelectedTab(tabIndex);
        }
    };

    /**
     * Linear scan that compares item views by identity; an unknown view yields -1, which
     * setSelectedTab then rejects.
     */
    private int findIndexByView(View view) {
        int tabIndex = 0;
        do {
            if (tabIndex >= this.tabViewItems.size()) {
                return -1;
            }
            if (this.tabViewItems.get(tabIndex).getTabView() == view) {
                return tabIndex;
            }
            tabIndex += 1;
        } while (true);
    }

    /**
     * Reads the divider switch, the equal-weight switch and the divider drawable from XML, falling
     * back to a library drawable when none is given. The TypedArray is recycled once all reads are
     * done.
     */
    private void getAttrs(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.TabHostView);
        this.hasDividerLine = typedArray.getBoolean(R.styleable.TabHostView_showDividerLine, false);
        this.isAutoLay = typedArray.getBoolean(R.styleable.TabHostView_autoLay, false);
        this.dividerLineResource = typedArray.getDrawable(R.styleable.TabHostView_dividerLineResource);
        if (this.dividerLineResource == null) {
            this.dividerLineResource = context.getResources().getDrawable(R.drawable.lib_tabhost_default_dividerline);
        }
        typedArray.recycle();
    }

    /**
     * One entry applies to every tab, two entries mean first tab versus the rest, and three or
     * more mean first, middle and last (only entries 0 to 2 are used). With {a,b,c} and four tabs,
     * the tabs get a, b, b, c.
     */
    private int getSpecialResource(int index, int[] resources) {
        int i = resources[0];
        if (resources.length == 2) {
            if (index == 0) {
                i = resources[0];
            } else {
                i = resources[1];
            }
        } else if (resources.length > 2) {
            if (index == 0) {
                i = resources[0];
            } else if (index == this.tabViewItems.size() - 1) {
                i = resources[2];
            } else {
                i = resources[1];
            }
        }
        return i;
    }

    private void hideDividerLine(int index) {
        // only the divider before the tab is hidden
        if (index > 0) {
            // Tab index sits at child index*2, so the divider before it is child index*2-1; tab 0
            // has no divider before it.
            getChildAt(index * 2 - 1).setVisibility(View.GONE);
        }
    }

    public TabHostView(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        // In the layout editor the constructor stops here, so attributes are never read and
        // tabViewItems stays null.
        if (isInEditMode()) {
            return;
        }
        getAttrs(context, attributeSet);
        this.tabViewItems = new ArrayList();
        setClipChildren(false);
    }

    /**
     * Skips over dividers when they are on: tab 3 maps to child 6.
     */
    public View getTargetChildAt(int index) {
        if (this.hasDividerLine) {
            index *= 2;
        }
        return getChildAt(index);
    }

    public void hideTab(int index) {
        if (this.hasDividerLine) {
            getChildAt(index * 2).setVisibility(View.GONE);
            hideDividerLine(index);
            return;
        }
        getChildAt(index).setVisibility(View.GONE);
    }

    protected void inflateTabView() {
        // All children are removed and new divider images are created, so any earlier change to
        // divider visibility is lost; the tab views themselves are reused from the items.
        removeAllViews();
        this.length = this.tabViewItems.size();
        int index = 0;
        while (index < this.length) {
            TabBaseView  tabBaseView = this.tabViewItems.get(index).getTabView();
            tabBaseView.setItemDataInner(this.tabViewItems.get(index).getTabItemData());
            tabBaseView.setOnClickListener(this.onClickTabListener);
            setItemBackgroundResource(getSpecialResource(index, this.backgroundResources), tabBaseView);
            // With autoLay each tab gets weight 1, so the tabs share the free space equally;
            // otherwise the view keeps its own layout params.
            if (this.isAutoLay) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParams.weight = 1.0F;
                tabBaseView.setLayoutParams(layoutParams);
            }
            tabBaseView.setClipChildren(false);
            addView(tabBaseView);
            if (this.hasDividerLine) {
                // No divider follows the last tab, which keeps tabs at even and dividers at odd
                // child positions.
                if (index != this.length - 1) {
                    ImageView imageView = new ImageView(getContext());
                    imageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                    imageView.setBackgroundDrawable(this.dividerLineResource);
                    addView(imageView);
                }
            }
            index++;
        }
    }

    public boolean isNeedRefreshDividerLineSpecial() {
        return this.needRefreshDividerLineSpecial;
    }

    /**
     * Shows every child that is not GONE, then makes the dividers on both sides of the selected
     * tab INVISIBLE; children hidden by hideTab stay gone. It relies on dividers existing at odd
     * positions: with tab 2 selected, children 3 and 5 are hidden.
     */
    public void refreshDividerLine(int selectedIndex) {
        int i = 0;
        while (i < getChildCount()) {
            if (getChildAt(i).getVisibility() != View.GONE) {
                getChildAt(i).setVisibility(View.VISIBLE);
            }
            i += 1;
        }
        if (selectedIndex > 0) {
            getChildAt(selectedIndex * 2 - 1).setVisibility(View.INVISIBLE);
        }
        if (selectedIndex != this.length - 1) {
            getChildAt(selectedIndex * 2 + 1).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Clears the children, items, selection and listener; backgroundResources and the divider
     * flags keep their values.
     */
    public void reset() {
        removeAllViews();
        this.tabViewItems.clear();
        this.currentIndex = -1;
        this.length = 0;
        this.onTabChangeListener = null;
    }

    public void setBackgroundResources(int[] backgroundResources) {
        this.backgroundResources = backgroundResources;
    }


    /**
     * -1 is the "no background" marker and also the builder's default.
     */
    public void setItemBackgroundResource(int resourceId, TabBaseView tabBaseView) {
        if (resourceId != -1) {
            tabBaseView.setBackgroundResource(resourceId);
        }
    }

    public void setNeedRefreshDividerLineSpecial(boolean needRefreshDividerLineSpecial) {
        this.needRefreshDividerLineSpecial = needRefreshDividerLineSpecial;
    }

    public void setOnTabChangeListener(OnTabChangeListener onTabChangeListener) {
        this.onTabChangeListener = onTabChangeListener;
    }

    /**
     * Returns false for a negative index, a repeat of the current index or an empty item list.
     * Otherwise it sets the selected state of each tab, stores the index and passes the selected
     * view to the listener.
     */
    public boolean setSelectedTab(int currentIndex) {
        if (currentIndex < 0 || currentIndex == this.currentIndex || tabViewItems.size() <= 0) {
            return false;
        }
        int index = 0;
        while (true) {
            if (index >= this.tabViewItems.size()) {
                break;
            }
            TabBaseView tabBaseView = tabViewItems.get(index).getTabView();
            tabBaseView.setTabSelected(index == currentIndex);
            index++;
        }
        this.currentIndex = currentIndex;
        // Dividers are redrawn only when both the XML divider switch and the builder's flag are
        // on.
        if (hasDividerLine && needRefreshDividerLineSpecial) {
            refreshDividerLine(currentIndex);
        }
        if (onTabChangeListener != null) {
            onTabChangeListener.onTabChange(this.currentIndex, tabViewItems.get(this.currentIndex).getTabView());
        }
        return true;
    }

    public void setTabData(List<TabViewItem> tabViewItemList) {
        setTabData(tabViewItemList, 0);
    }

    public void setTabData(List<TabViewItem> tabViewItemList, int selectedIndex) {
        tabViewItems.clear();
        if (tabViewItemList != null) {
            tabViewItems.addAll(tabViewItemList);
        }
        inflateTabView();
        // Resetting after inflating means selectedIndex is always applied, even when it equals the
        // previous selection.
        this.currentIndex = -1;
        setSelectedTab(selectedIndex);
    }

    public int getSelected() {
        return this.currentIndex;
    }

    public int getSelectedIndex() {
        return this.currentIndex;
    }

    /**
     * Returns the field itself; changing this list does not rebuild the children until
     * inflateTabView runs again.
     */
    public List<TabViewItem> getTabViewItems() {
        return this.tabViewItems;
    }
}
