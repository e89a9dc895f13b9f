/*
 * Base controller for a tab bar built from existing views. Subclasses register tabs with addTab
 * and map each view back to its position with convertViewToIndex. A click or a setSelected call
 * changes the stored index, repaints every registered tab through refreshUI and refreshTabView,
 * then calls the change listener. Clicks are also forwarded to an optional extra click listener.
 */
package com.talvavia.snake.lib.widget.tabhost;

import android.view.View;

import com.talvavia.snake.lib.mvp.BaseViewController;

import java.util.ArrayList;
import java.util.List;

public abstract class TabHostBaseImpl extends BaseViewController implements TabHostBase {

    private List<View> tabViewList;
    /**
     * Starts at 0, so the first tab registered by id is painted as selected before any selection
     * call is made.
     */
    public int currentIndex = 0;
    TabHostBase.OnTabChangeListener listener;
    View.OnClickListener clickListener;

    /**
     * Must return the same value that currentIndex and setSelected use for that tab, because
     * refreshUI compares the two for every tab.
     */
    protected abstract int convertViewToIndex(View view);

    public TabHostBaseImpl(View itemRoot) {
        super(itemRoot);
        tabViewList = new ArrayList<View>();
    }

    /**
     * @param viewId tab所在view.id
     */
    protected void addTab(int viewId) {
        View view = findViewById(viewId);
        tabViewList.add(view);
        view.setOnClickListener(tabClickListener);
        // Only this overload paints the tab's initial state; the View overload leaves the tab
        // unpainted until the next refreshUI.
        refreshTabView(view, currentIndex == convertViewToIndex(view));
    }

    protected void addTab(View view) {
        tabViewList.add(view);
        view.setOnClickListener(tabClickListener);
    }

    @Override
    public void setListener(TabHostBase.OnTabChangeListener listener) {
        this.listener = listener;
    }

    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A repeat click on the selected tab returns early, so the change listener and the
            // extra click listener both stay silent.
            int last = currentIndex;
            currentIndex = convertViewToIndex(v);
            if (last == currentIndex) {
                return;
            }
            refreshUI();
            if (TabHostBaseImpl.this.listener != null) {
                TabHostBaseImpl.this.listener.onTabChange(currentIndex);
            }
            if (TabHostBaseImpl.this.clickListener != null) {
                TabHostBaseImpl.this.clickListener.onClick(v);
            }

        }
    };

    /**
     * By default the selection is shown through View.setSelected; subclasses can override this to
     * change how a tab looks.
     */
    protected void refreshTabView(View view, boolean isSelected) {
        view.setSelected(isSelected);
    }

    @Override
    public void refreshUI() {
        for (View view : tabViewList) {
            refreshTabView(view, currentIndex == convertViewToIndex(view));
        }
    }

    @Override
    public boolean setSelected(int currentIndex) {
        // Unlike a click, a programmatic change reports whether anything changed and never calls
        // the extra click listener.
        if (currentIndex == this.currentIndex) {
            return false;
        }
        this.currentIndex = currentIndex;
        refreshUI();
        if (this.listener != null) {
            this.listener.onTabChange(currentIndex);
        }
        return true;
    }

    public static final int TabFirst = 0;
    public static final int TabSecond = 1;
    public static final int TabThird = 2;
    public static final int TabForth = 3;
    public static final int TabFifth = 4;
    public static final int TabSix = 5;
    public static final int TabSeven = 6;
    public static final int TabEight = 7;

    @Override
    public int getSelected() {
        return currentIndex;
    }

    public void setTabClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

}
