/*
 * Shows a red-dot badge from a count: a positive count makes the badge visible, showing the number
 * while showCount is true or an empty dot otherwise, and a zero or negative count hides it with
 * GONE.
 */
package com.talvavia.snake.lib.widget.tabhost2.extraview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * @ClassName: TabReddotView
 * @Description: 红点（数字）控件
 */
public class TabReddotView extends TextView {

    private boolean showCount = true;

    public TabReddotView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 根据红点个数设置UI显示
     */
    public void setNumberReddotView(int redCount){
        // For example, 3 shows "3", while 0 or -2 hides the view so it takes no space.
        if(redCount>0){
            if(showCount){
                this.setText(String.valueOf(redCount));
                this.setVisibility(View.VISIBLE);
            }else {
                this.setText("");
                this.setVisibility(View.VISIBLE);
            }
        }else {
            this.setVisibility(View.GONE);
        }
    }

}
