/*
 * Extends the base tab controller with divider views and, on every refreshUI, hides the dividers
 * next to the selected tab. Dividers are registered in order, and each divider's list position is
 * compared with currentIndex.
 */
package com.talvavia.snake.lib.widget.tabhost;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class TabHostWithDivider extends TabHostBaseImpl {

    private List<View> dividersList;

    public TabHostWithDivider(View itemRoot) {
        super(itemRoot);
        dividersList = new ArrayList<View>();
    }

    /**
     * @param viewId 分割线ID
     */
    protected void addTabDivider(int viewId) {
        View divider = findViewById(viewId);
        dividersList.add(divider);
    }

    protected void refreshDividerView(View divider) {
        int position = dividersList.indexOf(divider);
        // Dividers whose position equals currentIndex or currentIndex-1 become INVISIBLE, so they
        // keep their space and the layout does not shift. With tab 2 selected, dividers 1 and 2
        // are hidden.
        boolean isGone = (position == currentIndex || position == currentIndex - 1);
        divider.setVisibility(isGone ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void refreshUI() {
        super.refreshUI();

        for (int i = 0; i < dividersList.size(); i++) {
            View divider = dividersList.get(i);
            refreshDividerView(divider);
        }
    }

}
