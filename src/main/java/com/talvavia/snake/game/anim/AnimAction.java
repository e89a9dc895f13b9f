/*
 * Runs a frame-counted animation step. While running, each refreshAnim call advances optional
 * translate and scale sub-animations once and reports start and end to listeners. startAnim arms
 * it, the first refresh fires the start callbacks, and the refresh after the last frame marks it
 * finished and fires the end callbacks. getX, getY and getScale read the sub-animations and fall
 * back to neutral values (0 and 1) when one is absent.
 */
package com.talvavia.snake.game.anim;

import com.talvavia.snake.game.anim.interf.IAnimAction;
import com.talvavia.snake.game.anim.interf.IAnimListener;
import com.talvavia.snake.game.anim.type.AnimScale;
import com.talvavia.snake.game.anim.type.AnimTranslate;

import java.util.ArrayList;

public class AnimAction implements IAnimAction {

    private AnimScale animScale;
    private AnimTranslate animTranslate;

    private ArrayList<IAnimListener> listeners = new ArrayList<>();
    /**
     * A single listener kept apart from the list. It is notified after the list and dropped once
     * the end has been reported, so it fires for one run only.
     */
    private IAnimListener listener;
    private int frameCount;
    private int currentFrame = 0;
    // 0: not started, 1: finished, 2: running
    private int animStatus = 0;

    private AnimAction(int frameCount) {
        this.frameCount = frameCount;
    }

    /**
     * List listeners are notified first because the single listener set by AnimPlayer unregisters
     * this action, and unregistering empties the list.
     */
    private void callEndAnim() {
        int size = listeners.size();
        for (int i = 0; i < size; i++) {
            IAnimListener animListener = listeners.get(i);
            animListener.onAnimEnd();
        }

        if (listener != null) {
            listener.onAnimEnd();
            listener = null;
        }
    }

    private void callStartAnim() {
        int size = listeners.size();
        for (int i = 0; i < size; i++) {
            IAnimListener animListener = listeners.get(i);
            animListener.onAnimStart();
        }

        if (listener != null) {
            listener.onAnimStart();
        }
    }

    @Override
    public void refreshAnim() {
        if (!isAvailable()) {
            return;
        }

        // Start callbacks fire on the first refresh after startAnim, not inside startAnim itself.
        if (currentFrame == 0) {
            callStartAnim();
        }

        // With frameCount 3, refreshes one to three advance the sub-animations and the fourth
        // pushes currentFrame to 4, which ends the run. With 0, the first refresh fires start and
        // end back to back without advancing anything.
        currentFrame++;
        if (currentFrame > frameCount) {
            animStatus = 1;
            callEndAnim();
            return;
        }

        if (animTranslate != null) {
            animTranslate.refreshAnim();
        }

        if (animScale != null) {
            animScale.refreshAnim();
        }

    }

    @Override
    public void removeAnimListener(IAnimListener listener) {
        if (listener == null) {
            return;
        }
        // Only the first match is removed, and addAnimListener accepts duplicates, so a listener
        // added twice stays registered once.
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    @Override
    public void startAnim() {
        // Also restarts a finished or running action from frame zero.
        animStatus = 2;
        currentFrame = 0;
    }

    public static AnimAction create(int frameCount) {
        return new AnimAction(frameCount);
    }

    @Override
    public void addAnimListener(IAnimListener listener) {
        if (listener == null) {
            return;
        }

        listeners.add(listener);
    }

    @Override
    public int animStatus() {
        return animStatus;
    }

    public double getScale() {
        if (animScale != null) {
            return animScale.getScale();
        }
        return 1;
    }

    public double getX() {
        if (animTranslate != null) {
            return animTranslate.getX();
        }
        return 0;
    }

    public double getY() {
        if (animTranslate != null) {
            return animTranslate.getY();
        }
        return 0;
    }

    @Override
    public boolean isAvailable() {
        return animStatus() == 2;
    }

    @Override
    public void removeAllAnimListener() {
        listeners.clear();
    }

    public void setAnimScale(AnimScale scale) {
        this.animScale = scale;
    }

    public void setAnimTranslate(AnimTranslate translate) {
        this.animTranslate = translate;
    }

    public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    void setListener(IAnimListener listener) {
        this.listener = listener;
    }
}
