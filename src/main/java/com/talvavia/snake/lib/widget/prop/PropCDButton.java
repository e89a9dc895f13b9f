/*
 * A cooldown button made of an icon, a ProgressMaskView ring and a countdown label. setProgress
 * takes a fraction from 0 to 1 and turns it into ring degrees. The wrapped click listener dims the
 * icon and disables clicks after each tap, and they are enabled again only when setProgress
 * reaches 1. The constructor calls reset, so the button starts in the ready state.
 */
package com.talvavia.snake.lib.widget.prop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.cmpgame.R;
import com.talvavia.snake.online.main.ui.prop.ProgressMaskView;

public class PropCDButton extends FrameLayout {

    private ImageView ivPropIcon;
    private ProgressMaskView pbPropCd;
    private TextView tvPropCd;

    public PropCDButton(@NonNull Context context) {
        this(context, null);
    }

    public PropCDButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.ui_prop_cd_button, this);
        ivPropIcon = findViewById(R.id.iv_prop_icon);
        pbPropCd = findViewById(R.id.pb_prop_cd);
        tvPropCd = findViewById(R.id.tv_prop_cd);

        reset();
    }

    public ImageView getIvPropIcon() {
        return ivPropIcon;
    }

    /**
     * At 1 or more the cooldown is over: full ring, opaque icon, empty text, and clickable again.
     * Below 1 the fraction is scaled to degrees, so 0.25 gives 90, and clickability is left
     * unchanged.
     */
    public void setProgress(float progress, String cd) {
        if (progress >= 1) {
            pbPropCd.setDegree(360);
            ivPropIcon.setAlpha(1.0f);
            tvPropCd.setText("");

            setClickable(true);
        } else {
            tvPropCd.setText(cd);
            pbPropCd.setDegree(progress * 360);
        }
    }

    public void reset() {
        setProgress(1, "");
    }

    @Override
    public void setOnClickListener(@Nullable final View.OnClickListener l) {
        // The caller's listener runs first, then the button locks itself until a later setProgress
        // of at least 1.
        super.setOnClickListener(v -> {
            if (l != null) {
                l.onClick(v);
            }

            ivPropIcon.setAlpha(0.5f);
            setClickable(false);
        });
    }
}
