/*
 * Pairs a text label with a Switch inside one FrameLayout, both inflated from
 * R.layout.text_switch. The constructor styles both children from the TextSwitch attributes. The
 * public methods then forward checked state, the listener, the label text and the thumb or track
 * drawables to those children.
 */
package com.talvavia.snake.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.talvavia.snake.R;
import com.talvavia.snake.utils.ViewUtils;

/**
 * 自定义的开关器
 */

public class TextSwitch extends FrameLayout  {

    TextView switchTv;
    Switch switchSt;

    /**
     * This is the only constructor and it takes attributes, so the view is built by layout
     * inflation or with an explicit AttributeSet.
     */
    public TextSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        FrameLayout.inflate(getContext(), R.layout.text_switch, this);
        switchTv = ViewUtils.find(this, R.id.switch_tv);
        switchSt = ViewUtils.find(this, R.id.switch_st);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TextSwitch);


        CharSequence text = ta.getText(4);
        switchTv.setText(text);
        // getDimensionPixelSize already returns pixels, so the size is applied with
        // COMPLEX_UNIT_PX and is not scaled a second time.
        int textSize = ta.getDimensionPixelSize(0, getResources().getDimensionPixelSize(R.dimen.qb_px_16));
        switchTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        int textColor = ta.getColor(1, getResources().getColor(R.color.blue_0f1034));
        switchTv.setTextColor(textColor);

        boolean checked = ta.getBoolean(2, false);
        switchSt.setChecked(checked);
        int thumb = ta.getResourceId(3, R.drawable.switch_thumb);
        switchSt.setThumbResource(thumb);
        int track = ta.getResourceId(2, R.drawable.switch_track_selector);
        switchSt.setTrackResource(track);

        ta.recycle();
    }

    /**
     * Compares by identity, so one OnCheckedChangeListener shared by several TextSwitches can tell
     * which one the button it receives belongs to.
     */
    public boolean equalsSwitch(CompoundButton button) {
        return switchSt == button;
    }

    public boolean isChecked() {
        return switchSt.isChecked();
    }

    public void setChecked(boolean checked) {
        switchSt.setChecked(checked);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        switchSt.setOnCheckedChangeListener(listener);
    }

    public void setSwitchText(String text) {
        switchTv.setText(text);
    }

    public void setThumbResource(@DrawableRes int resId) {
        switchSt.setThumbResource(resId);
    }

    public void setTrackResource(@DrawableRes int resId) {
        switchSt.setTrackResource(resId);
    }
}
