/*
 * Draws a non-negative integer, capped at 999, as up to three digit images. Each digit image uses
 * a drawable chosen by setTargetNumberBg. The layout is inflated and the three image slots are
 * looked up during construction. setText then fills slots from the left and hides any unused ones.
 */
package com.talvavia.snake.lib.widget.lottery;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;

/**
 * 彩色数字显示（最多三位）
 */

public class ColorfulTextView extends FrameLayout {

    /**
     * The slots run left to right, from the highest digit to the lowest.
     */
    private ImageView colorfulText1;
    private ImageView colorfulText2;
    private ImageView colorfulText3;

    public ColorfulTextView(Context context) {
        super(context);

        initView();
    }

    /**
     * This constructor inflates the same layout, so XML-created views get the same three slots.
     */
    public ColorfulTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.colorful_text_layout, this);
        colorfulText1 = findViewById(R.id.colorful_text_1);
        colorfulText2 = findViewById(R.id.colorful_text_2);
        colorfulText3 = findViewById(R.id.colorful_text_3);
    }

    /**
     * A number outside 0–9 matches no case and leaves the view's background unchanged.
     */
    private void setTargetNumberBg(int number, ImageView view) {
        switch (number) {
            case 0:
                view.setBackgroundResource(R.drawable.colorful_text_zero);
                break;
            case 1:
                view.setBackgroundResource(R.drawable.colorful_text_one);
                break;
            case 2:
                view.setBackgroundResource(R.drawable.colorful_text_two);
                break;
            case 3:
                view.setBackgroundResource(R.drawable.colorful_text_three);
                break;
            case 4:
                view.setBackgroundResource(R.drawable.colorful_text_four);
                break;
            case 5:
                view.setBackgroundResource(R.drawable.colorful_text_five);
                break;
            case 6:
                view.setBackgroundResource(R.drawable.colorful_text_six);
                break;
            case 7:
                view.setBackgroundResource(R.drawable.colorful_text_seven);
                break;
            case 8:
                view.setBackgroundResource(R.drawable.colorful_text_eight);
                break;
            case 9:
                view.setBackgroundResource(R.drawable.colorful_text_nine);
                break;
        }
    }

    /**
     * Negative input returns before anything changes, so the previous digits stay on screen.
     * Values above 999 are clamped, so 1234 shows as 999.
     */
    public void setText(int text) {
        if (text < 0) return;
        if (text > 999) text = 999;
        // All slots are made visible first so that a shorter number after a longer one re-hides
        // correctly.
        colorfulText1.setVisibility(VISIBLE);
        colorfulText2.setVisibility(VISIBLE);
        colorfulText3.setVisibility(VISIBLE);

        if (text < 10) {
            setTargetNumberBg(text, colorfulText1);
            colorfulText2.setVisibility(GONE);
            colorfulText3.setVisibility(GONE);
        } else if (10 <= text && text < 100) {
            int tens = text / 10;
            int ones = text % 10;
            setTargetNumberBg(tens, colorfulText1);
            setTargetNumberBg(ones, colorfulText2);
            colorfulText3.setVisibility(GONE);
        } else if (100 <= text && text < 1000) {
            int hundreds = text / 100;
            // Example: 305 gives hundreds 3, tens (305 − 300) / 10 = 0 and ones 5.
            int tens = (text - hundreds * 100) / 10;
            int ones = text % 10;

            setTargetNumberBg(hundreds, colorfulText1);
            setTargetNumberBg(tens, colorfulText2);
            setTargetNumberBg(ones, colorfulText3);
        }

    }
}
