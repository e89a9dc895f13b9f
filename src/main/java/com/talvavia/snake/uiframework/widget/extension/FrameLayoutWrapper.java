/*
 * A FrameLayout that hands out SKViewModel instances from a provider attached after construction,
 * so code holding the view can reach view models through it. The four constructors only pass
 * through to the matching FrameLayout ones.
 */
package com.talvavia.snake.uiframework.widget.extension;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModel;
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModelProvider;

public class FrameLayoutWrapper  extends FrameLayout {

    /**
     * Null until setViewModelProvider is called, since no constructor sets it.
     */
    private SKViewModelProvider mViewModelProvider;

    public FrameLayoutWrapper(@NonNull Context context) {
        super(context);
    }

    public FrameLayoutWrapper(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameLayoutWrapper(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FrameLayoutWrapper(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Delegates straight to the provider. If setViewModelProvider has not run yet, the field is
     * null and this call throws a NullPointerException.
     */
    public <T extends SKViewModel> T get(@NonNull Class<T> modelClass) {
        return mViewModelProvider.get(modelClass);
    }

    public void setViewModelProvider(SKViewModelProvider viewModelProvider) {
        this.mViewModelProvider = viewModelProvider;
    }
}
