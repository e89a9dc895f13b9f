/*
 * Shows three sliders (red, green, blue, each 0 to 255) that write their combined RGB value into
 * ProtectionMaskRenderObject.sColor whenever any slider moves. Both constructors call init, which
 * first reads the debug preference flag: when it is off, the view hides itself and builds no
 * sliders. When it is on, init stacks the rows vertically and calls createSlider with indexes 0 to
 * 2. createSlider stores each bar in seekBars so that getColor can read all three channels
 * together.
 */
package com.talvavia.snake.module.game.ui.test;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.module.gameSingle.gameObject.protectionMask.ProtectionMaskRenderObject;
import com.talvavia.snake.storage.sp.DebugPreUtil;

/**
 * @Description:护盾颜色
 */
public class DebugProtectionMaskColorView extends LinearLayout {

    public DebugProtectionMaskColorView(@NonNull Context context) {
        super(context);
        init();
    }

    public DebugProtectionMaskColorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Index 0 is red, 1 green and 2 blue, matching the shifts in getColor. Field initializers run
     * after super() and before the constructor body, so the array already exists when init fills
     * it.
     */
    private final SeekBar[] seekBars = new SeekBar[3];

    private LinearLayout createSlider(int textColor, int index) {
        LinearLayout linearLayout = new LinearLayout(getContext());
        seekBars[index] = new SeekBar(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ScreenUtil.dip2px(180.0F), LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.addView(seekBars[index], layoutParams);
        TextView tvNum = new TextView(getContext());
        linearLayout.addView(tvNum);
        tvNum.setTextColor(textColor);
        tvNum.setText("0");
        // Capping at 255 keeps each channel in one byte, so the three shifted values in getColor
        // never overlap.
        seekBars[index].setMax(255);
        seekBars[index].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvNum.setText(String.valueOf(progress));
                // Recomputes the full color from all three bars, not just the one that moved.
                ProtectionMaskRenderObject.sColor = getColor();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        return linearLayout;
    }


    private int getColor() {
        // Packs the bars as 0xRRGGBB with a zero alpha byte; for example 255, 128, 0 gives
        // 0xFF8000.
        return (seekBars[0].getProgress() << 16) | (seekBars[1].getProgress() << 8) | (seekBars[2].getProgress() << 0);
    }


    private void init() {
        boolean isOpen = DebugPreUtil.getBoolean("endless_debug_protection_mask_color", false);
        if (!isOpen) {
            setVisibility(GONE);
            return;
        }
        setOrientation(LinearLayout.VERTICAL);

        // Number label colors are fully opaque ARGB; for example argb1 evaluates to 0xFFFF0000.
        int argb1 = 0xff << 24 | 0xFF << 16 | 0 << 8 | 0; //红
        int argb2 = 0xff << 24 | 0 << 16 | 0xFF << 8 | 0; //绿
        int argb3 = 0xff << 24 | 0 << 16 | 0 << 8 | 0xFF; //蓝

        addView(createSlider(argb1, 0));
        addView(createSlider(argb2, 1));
        addView(createSlider(argb3, 2));
    }
}
