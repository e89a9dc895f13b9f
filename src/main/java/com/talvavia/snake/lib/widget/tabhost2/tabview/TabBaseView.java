/*
 * Base view for a tab. The constructor inflates the subclass's layout into this frame, runs
 * initView, then turns off child clipping. setItemDataInner records the data, then passes it to
 * the subclass's setItemData.
 */
package com.talvavia.snake.lib.widget.tabhost2.tabview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class TabBaseView extends FrameLayout {

    TabItemData tabItemData;

    public TabBaseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // getTabLayoutId and initView run inside the super constructor, so subclass field
        // initializers have not run yet when they are called.
        inflateTabView();

        setClipChildren(false);
    }

    private void inflateTabView() {
        LayoutInflater.from(getContext()).inflate(getTabLayoutId(), this);
        initView();
    }

    public static void setItemDataToTv(TextView textView, TabItemData itemData) {
        if (textView == null)
            return;

        // itemData must not be null. Empty text hides the view as INVISIBLE, which keeps its space
        // in the layout.
        if (itemData.containText()) {
            textView.setText(itemData.text);
            textView.setVisibility(VISIBLE);
        } else {
            textView.setText("");
            textView.setVisibility(INVISIBLE);
        }
    }

    public final void setItemDataInner(TabItemData data) {
        tabItemData = data;
        setItemData(data);
    }

    /**
     * 同 setSelected
     */
    public void setTabSelected(boolean selected) {
        setSelected(selected);
    }

    protected abstract int getTabLayoutId();

    protected abstract void initView();

    public abstract void setItemData(TabItemData data);
}
