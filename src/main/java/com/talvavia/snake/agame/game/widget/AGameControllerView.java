/*
 * Input control view that registers a handler on its GOperateView base; each reported action
 * overwrites two static fields with the latest angle and acceleration flag, so game code can poll
 * input without a reference to the view.
 */
package com.talvavia.snake.agame.game.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.game.widght.GOperateView;
import com.talvavia.snake.game.widght.IOperateHandler;

public class AGameControllerView extends GOperateView {

    /**
     * Static, so shared by every instance; it stays -1 until the first action arrives.
     */
    public static double direction = -1;
    public static boolean isSpeedUp = false;

    public AGameControllerView(@NonNull Context context) {
        super(context);
        init();
    }

    public AGameControllerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

        IOperateHandler mOperateHandler = new IOperateHandler() {
            @Override
            protected void onOperateAction(double arc, boolean isAcceleration) {
                direction = arc;
                isSpeedUp = isAcceleration;
            }
        };

        registerOperateAction(mOperateHandler);

    }
}
