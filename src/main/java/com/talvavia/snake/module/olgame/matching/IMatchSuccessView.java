/*
 * Abstract fragment layout for the matched state: subclasses build the view and implement
 * onGameMatchSuccessEvent to react when a game match succeeds.
 */
package com.talvavia.snake.module.olgame.matching;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.talvavia.snake.uiframework.fragment.FragmentLayoutWrapper;

public abstract class IMatchSuccessView extends FragmentLayoutWrapper {
    public IMatchSuccessView(@NonNull Context context) {
        super(context);
    }

    public IMatchSuccessView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    abstract public void onGameMatchSuccessEvent();

}
