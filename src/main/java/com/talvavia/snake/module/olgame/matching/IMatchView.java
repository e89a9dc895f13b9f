/*
 * Abstract fragment layout for the screen shown while matching: subclasses report cancellation
 * through the OnCancelMatchListener that the host registers, and implement postStartGame to move
 * on to the game.
 */
package com.talvavia.snake.module.olgame.matching;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.talvavia.snake.uiframework.fragment.FragmentLayoutWrapper;

public abstract class IMatchView extends FragmentLayoutWrapper {
    public IMatchView(@NonNull Context context) {
        super(context);
    }

    public IMatchView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnCancelMatchListener {
        void onCancel();
    }

    abstract public void setOnCancelMatchListener(OnCancelMatchListener onCancelMatchListener);
    abstract public void postStartGame();
}
