/*
 * One cell of the eat-club tab strip, inflated from eat_club_task_item, showing the tab name, a
 * red dot and a background that reflects lock and selection state. The constructor binds the views
 * and then draws the given tab; the owner later calls setItemSelected, refreshView or
 * refreshRedDot as the selection or data changes.
 */
package com.talvavia.snake.module.eatclub.main;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.model.entity.eatclub.EatClub;
import com.talvavia.snake.module.eatclub.EatClubManager;

public class EatClubTabTaskView extends FrameLayout {
    private TextView itemName;
    private ImageView itemIcon;
    private View container;

    public EatClubTabTaskView(@NonNull Context context, EatClub.TabListBean tabListBean) {
        super(context);
        // initView must run first because refreshView uses the views it binds.
        initView();
        refreshView(tabListBean);
    }

    private void initView() {
        inflate(getContext(), R.layout.eat_club_task_item, this);
        itemName = findViewById(R.id.task_item_name);
        itemIcon = findViewById(R.id.task_item_icon);
        container = findViewById(R.id.group_root_layout);
    }

    private void refreshUnLockBg(EatClub.TabListBean tabListBean) {
        // Unlocked tabs get no background; any other unlock value gets a translucent tint.
        if (tabListBean.getUnlock() == EatClub.TabListBean.STATUS_UNLOCKED) {
            container.setBackground(null);
        } else {
            container.setBackgroundColor(Color.parseColor("#3f10146A"));
        }
    }

    public void refreshView(EatClub.TabListBean tabListBean){
        refreshRedDot(tabListBean);
        refreshUnLockBg(tabListBean);
    }

    /**
     * Deselecting restores the lock-dependent background instead of clearing it, which is why the
     * tab is passed in; the red dot is left unchanged.
     */
    public void setItemSelected(boolean selected, EatClub.TabListBean tabListBean){
        if (selected) {
            container.setBackgroundResource(R.drawable.eat_club_tab_selected);
        } else {
            refreshUnLockBg(tabListBean);
        }
    }

    public void setLeftPadding(int pid){
        // The cast requires the name view's parent in the layout to be a RelativeLayout; the value
        // is applied as a left margin in pixels.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) itemName.getLayoutParams();
        params.leftMargin = pid;
        itemName.setLayoutParams(params);
    }

    public void refreshRedDot(EatClub.TabListBean tabListBean){
        // EatClubManager decides whether a dot is needed; GONE rather than INVISIBLE lets the
        // icon's space collapse.
        itemIcon.setVisibility(EatClubManager.getInstance().needRedDotForTaskTab(tabListBean) ? View.VISIBLE : View.GONE);
    }

    public void setItemName(String tabName) {
        this.itemName.setText(tabName);
    }
}
