/*
 * Speed-up button image driven by touch events passed in through doTouchEvent rather than its own
 * touch handling. Down events speed up a linked GuidanceGlSurfaceView and may play a voice clip.
 * Up and cancel events slow it down. Both kinds set the drawable's pressed or normal state.
 */
package com.talvavia.snake.module.game;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.talvavia.snake.helper.other.sound.OffGameVoiceUtil;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.game.guidance.GuidanceGlSurfaceView;

public class SpeedUpView extends ImageView {

    private View surfaceView;
    /**
     * State sets applied to the drawable. The empty array clears the pressed state.
     */
    private int[] pressed = new int[]{android.R.attr.state_pressed};
    private int[] normal = new int[0];

    public SpeedUpView(Context context) {
        super(context);
    }

    public SpeedUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSurfaceView(View surfaceView) {
        this.surfaceView = surfaceView;
    }

    /**
     * index and pointerId are ignored; only eventType selects the action.
     */
    public void doTouchEvent(int eventType, int index, int pointerId) {
        switch (eventType) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // A missing surface, or one of another type, leaves speed unchanged, but the
                // drawable state still updates.
                if (surfaceView != null && surfaceView instanceof GuidanceGlSurfaceView) {
                    ((GuidanceGlSurfaceView) surfaceView).speedUp();
                    // The clip plays only when the offline game config exists and has voice
                    // broadcast on.
                    if (ConfigManager.getInstance().getmConfig().offlineGameConfig != null && ConfigManager.getInstance().getmConfig().offlineGameConfig.isVoiceBroadcastOn())
                        OffGameVoiceUtil.getInstance().playLimit(36);
                }

                // getDrawable() must return non-null here, so the view needs an image set before
                // touches arrive.
                getDrawable().setState(pressed);
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (surfaceView != null && surfaceView instanceof GuidanceGlSurfaceView) {
                    ((GuidanceGlSurfaceView) surfaceView).speedDown();
                }

                getDrawable().setState(normal);
                break;
        }
    }

}
