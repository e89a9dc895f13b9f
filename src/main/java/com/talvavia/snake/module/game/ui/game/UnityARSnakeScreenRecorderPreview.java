/*
 * Reuses the game-end replay dialog with a transparent background and turns off both analytics
 * hooks by overriding them with empty bodies.
 */
package com.talvavia.snake.module.game.ui.game;

import android.content.Context;

import androidx.annotation.NonNull;

import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.uiframework.fragment.DialogFragmentBase;

/**
 *  AR合成小蛇 游戏中的截屏回放页，不上报统计事件
 */

public class UnityARSnakeScreenRecorderPreview extends ScreenRecorderPreview {


    @Override
    public boolean isTransparent() {
        // Overrides the base dialog's isTransparent flag, returning true so the dialog is treated
        // as transparent.
        return true;
    }

    public UnityARSnakeScreenRecorderPreview(@NonNull Context context, String path) {
        super(context, path);
    }

    public static void show(Context ctx, String path, DialogFragmentBase.OnFinishListener onFinishListener) {
        UnityARSnakeScreenRecorderPreview highLightPreview = new UnityARSnakeScreenRecorderPreview(ctx, path);
        // The finish listener is set before the dialog is shown, so it is in place for every later
        // finish.
        highLightPreview.setOnFinishListener(onFinishListener);
        FragmentUtil.show(ctx, highLightPreview);
    }

    @Override
    protected void clickEvent(String elementContent, String elementId) {
    }

    @Override
    protected void onViewEvent() {
    }
}
