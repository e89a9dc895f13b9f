/*
 * Image button that repeats an action while held. A long press sets repeating and posts
 * repeatTask, which calls the listener and reposts itself every REPEAT_INTERVAL ms. Release,
 * cancel or detaching from the window clears the flag and removes the pending task.
 */
package com.talvavia.snake.lib.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image button that, while held down after a long press, repeats its repeat action at a fixed
 * interval until released. A plain tap still goes to the click listener.
 */
public class LongClickButton extends AppCompatImageView {
    /**
     * Milliseconds between repeated actions, so about ten calls a second while held.
     */
    private static final long REPEAT_INTERVAL = 100L;

    public interface LongClickRepeatListener {
        void repeatAction();
    }

    private LongClickRepeatListener repeatListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Read by repeatTask before each call, so a run already dequeued when stopRepeat runs still
     * ends without acting.
     */
    private boolean repeating;

    private final Runnable repeatTask = new Runnable() {
        @Override
        public void run() {
            if (!repeating) {
                return;
            }
            if (repeatListener != null) {
                repeatListener.repeatAction();
            }
            // Reposting from inside run keeps the chain going; only stopRepeat breaks it.
            handler.postDelayed(this, REPEAT_INTERVAL);
        }
    };

    public LongClickButton(Context context) {
        this(context, null);
    }

    public LongClickButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Returning true marks the long press handled, so the release that follows does not also
        // fire the click listener.
        setOnLongClickListener(v -> {
            repeating = true;
            handler.post(repeatTask);
            return true;
        });
    }

    public void setLongClickRepeatListener(LongClickRepeatListener listener) {
        this.repeatListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Stopping before super keeps the repeat from outliving the gesture even when super
        // consumes the event.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            stopRepeat();
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Without this the task would keep reposting on the main looper after the view is gone.
        stopRepeat();
    }

    private void stopRepeat() {
        repeating = false;
        handler.removeCallbacks(repeatTask);
    }
}
