package com.talvavia.snake.module.olgame.over;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;

import com.talvavia.snake.R;

/**
 * Transition shown between the end of a match and its result page (and at the end of the
 * tutorial): a spinning mark that turns while the view is shown.
 */
public class GameOverTransitAnimView extends FrameLayout {
    private View animIv;

    public GameOverTransitAnimView(Context context) {
        super(context);
        init(context);
    }

    public GameOverTransitAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.game_over_transit_anim_view, this);
        animIv = findViewById(R.id.game_over_transit_anim_iv);
    }

    public void show() {
        setVisibility(VISIBLE);
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        animIv.startAnimation(rotate);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility != VISIBLE && animIv != null) {
            animIv.clearAnimation();
        }
    }
}
