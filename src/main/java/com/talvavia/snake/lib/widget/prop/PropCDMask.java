/*
 * A cooldown mask made of a background image, an icon and a ProgressMaskView overlay. The progress
 * fraction, alpha and reverse flag are passed on to the mask view, and the two image views are
 * exposed through getters for the caller to set up.
 */
package com.talvavia.snake.lib.widget.prop;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.cmpgame.R;
import com.talvavia.snake.online.main.ui.prop.ProgressMaskView;

public class PropCDMask extends FrameLayout {

    private ImageView ivPbBg;
    private ImageView ivPropIcon;
    private ProgressMaskView pbPropMask;

    public PropCDMask(@NonNull Context context) {
        this(context, null);
    }

    public PropCDMask(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PropCDMask(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.ui_prop_cd_mask, this);

        ivPbBg = findViewById(R.id.iv_pb_bg);
        ivPropIcon = findViewById(R.id.iv_prop_icon);
        pbPropMask = findViewById(R.id.pb_prop_mask);
    }

    public ImageView getBgView() {
        return ivPbBg;
    }

    public ImageView getIconView() {
        return ivPropIcon;
    }

    /**
     * At 1 or more the mask is reset instead of being given 360 degrees. Below 1 the fraction is
     * scaled, so 0.5 gives 180 degrees.
     */
    public void setProgress(float progress) {
        if (progress >= 1) {
            pbPropMask.reset();
        } else {
            pbPropMask.setDegree(progress * 360);
        }
    }

    public void setMaskAlpha(float alpha) {
        pbPropMask.setAlpha(alpha);
    }

    public void setReverse(boolean reverse) {
        pbPropMask.setReverse(reverse);
    }
}
