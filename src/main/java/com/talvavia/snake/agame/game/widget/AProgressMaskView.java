/*
 * A ProgressAnimView that draws its own mask bitmap and notifies one listener when the progress
 * angle reaches a full turn.
 */
package com.talvavia.snake.agame.game.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.progress.ProgressAnimView;

public class AProgressMaskView extends ProgressAnimView {

    private OnProgressListener progressListener;

    public AProgressMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    @Override
    protected void init() {
        super.init();
        initImage();
    }

    @Override
    protected void initImage() {
        Drawable drawable = getResources().getDrawable(R.drawable.ol_prop_progress_mask);
        if (drawable == null) {
            return;
        }
        // Treats the drawable as a BitmapDrawable; a null drawable leaves image unchanged.
        this.image = ((BitmapDrawable) drawable).getBitmap();
    }

    private void invokeEnd() {
        // Posted to the view's message queue. The listener is read when the post runs, not when it
        // is queued.
        post(() -> {
            if (progressListener != null) {
                progressListener.onProgressEnd();
            }
        });
    }


    public void registerOnProgressListener(OnProgressListener listener) {
        this.progressListener = listener;
    }


    /**
     * Every call with a degree of 360 or more posts onProgressEnd, so repeated full-turn updates
     * notify again.
     */
    public void updateDegree(float degree) {
        setDegree(degree);
        if (degree >= 360) {
            invokeEnd();
        }
    }

    public interface OnProgressListener {
        void onProgressEnd();
    }
}
