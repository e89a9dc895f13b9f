/*
 * Holds a public gameActivity reference and opens the life-mode home view. showUIHome creates a
 * new ALifeMainView and hands it to FragmentUtil.show using this view's context.
 */
package com.talvavia.snake.agame.ui;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.talvavia.snake.agame.AGameActivity;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;

public class AUIMainView extends FrameLayout {

    /**
     * No constructor sets this field; it is left for outside code to assign.
     */
    public AGameActivity gameActivity;

    public AUIMainView(@NonNull Context context) {
        super(context);
    }

    public AUIMainView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AUIMainView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AUIMainView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void showUIHome() {
        // Each call builds a fresh home view, so repeated calls show separate instances.
        ALifeMainView home = new ALifeMainView(getContext());
        FragmentUtil.show(getContext(), home);
    }
}
