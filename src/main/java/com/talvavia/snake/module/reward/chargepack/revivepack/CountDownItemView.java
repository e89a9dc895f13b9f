/*
 * Shows one two-character countdown field as two separate text views, inflated from
 * count_down_item_view. refresh splits its string into a first and a second character, one for
 * each view.
 */
package com.talvavia.snake.module.reward.chargepack.revivepack;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;

public class CountDownItemView extends FrameLayout {


    private TextView numberFirst;
    private TextView numberSecond;

    public CountDownItemView(@NonNull Context context) {
        super(context);
        init();
    }

    public CountDownItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflating into this view adds the layout as a child, so both TextViews can be found on
        // this view.
        inflate(getContext(), R.layout.count_down_item_view, this);
        numberFirst = findViewById(R.id.number_first);
        numberSecond = findViewById(R.id.number_second);
    }

    public void refresh(String countDownTextForItem) {
        // Null or empty text falls back to "00", so both substrings below have a character to
        // take.
        countDownTextForItem = !TextUtils.isEmpty(countDownTextForItem) ? countDownTextForItem : "00";
        // Longer text is cut to its first two characters; for example "123" shows "1" and "2".
        if (countDownTextForItem.length() > 2) {
            countDownTextForItem = countDownTextForItem.substring(0, 2);
        }
        String str1 = countDownTextForItem.substring(0, 1);
        String str2 = countDownTextForItem.substring(1, 2);

        numberFirst.setText(str1);
        numberSecond.setText(str2);
    }

}
