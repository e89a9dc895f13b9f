/*
 * Shows a 0–100 progress by setting the width of an inner image inside a full-width frame.
 * maxWidth starts at zero and must be set before setProgress. Until then, every progress resolves
 * to minWidth, which defaults to the qb_px_22 dimension.
 */
package com.talvavia.snake.module.game.ui.gameover;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;

public class OffGameNewPlayerProgressBar extends FrameLayout {

    private final ImageView progressIv;
    private int minWidth = getResources().getDimensionPixelSize(R.dimen.qb_px_22);
    private int maxWidth;

    public OffGameNewPlayerProgressBar(@NonNull Context context) {
        this(context, null);
    }

    public OffGameNewPlayerProgressBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OffGameNewPlayerProgressBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The bar asks to match its parent's width and wrap its content's height.
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        inflate(context, R.layout.view_off_game_new_player_progress_bar, this);
        progressIv = findViewById(R.id.progress_iv);
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    /**
     * Clamps progress to 0..100, scales it to maxWidth with truncation, and then keeps the width
     * at least minWidth. For example, with maxWidth 500, progress 37 gives 0.37 × 500 = 185 px,
     * and 150 is clamped to 100, giving 500 px.
     */
    public void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        } else if (progress > 100) {
            progress = 100;
        }
        double rate = 0.01 * progress;
        // The int cast truncates toward zero, so 33 on a 10 px bar gives 3, not 3.3.
        int targetWidth = (int) (rate * maxWidth);

        // 至少有一个圆
        if (targetWidth < minWidth) {
            // When minWidth is larger than maxWidth, this branch wins and the bar exceeds
            // maxWidth.
            targetWidth = minWidth;
        // 不超过最大长度
        } else if (targetWidth > maxWidth) {
            targetWidth = maxWidth;
        }
        // Edits the image's existing layout params and sets them back, so the new width is applied
        // to the view.
        ViewGroup.LayoutParams lp = progressIv.getLayoutParams();
        lp.width = targetWidth;
        progressIv.setLayoutParams(lp);
    }
}
