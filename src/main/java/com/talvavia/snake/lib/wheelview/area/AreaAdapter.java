/*
 * Wheel adapter over a string array that draws each row as one centered line in a fixed color,
 * text size and minimum height, and bolds only the row whose position equals the index last given
 * to setCurrent.
 */
package com.talvavia.snake.lib.wheelview.area;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.widget.wheelview.ArrayWheelAdapter;
import com.talvavia.snake.resource.ResHelper;

public class AreaAdapter extends ArrayWheelAdapter<String> {

    /**
     * Index of the bold row; it starts at 0, so the first row is bold until setCurrent is called.
     */
    private int current = 0;

    public AreaAdapter(Context context, String[] items){
        super(context, items);
    }

    @Override
    public void configureTextView(TextView textview, int position) {
        textview.setGravity(Gravity.CENTER);
        textview.setTextColor(ResHelper.getColor(R.color.blue_43478C));
        textview.getPaint().setFakeBoldText(position == current);
        textview.setMinimumHeight(ScreenUtil.dip2px(36));
        textview.setTextSize(TypedValue.COMPLEX_UNIT_PX,ResHelper.getDimensionPixelSize(R.dimen.text_normal_size));
        textview.setLines(1);
    }

    @Override
    public void setCurrent(int current) {
        this.current = current;
    }

}
