/*
 * An icon that opens a popup of shortcut chat messages when tapped. It passes its current scene
 * and selection listener to the popup. A target view switches to the alternate popup placement.
 * Scene, listener and target are read at open time, so changing them affects only later popups.
 */
package com.talvavia.snake.module.chat.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.chat.ShortCutConfig;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

@SuppressLint("AppCompatCustomView")
public class ShortcutIconView extends ImageView {
    /**
     * Friend scene is the default until setScene is called.
     */
    private int scene = ShortCutConfig.SceneFriend;
    private ShortcutMsgView.ShortcutSelectListener listener;
    private View targetView;

    public ShortcutIconView(Context context) {
        super(context);
        initView();
    }

    public ShortcutIconView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setImageResource(R.drawable.shortcut_msg_icon_n);
        setScaleType(ScaleType.CENTER_INSIDE);
        setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                showShortcutMsgView();
            }
        });
    }

    public void showShortcutMsgView() {
        // Only whether a target view was set matters; the target itself is never passed on, it
        // just selects showTarget over show.
        if (targetView == null) ShortcutMsgView.show(this, scene, listener);
        else ShortcutMsgView.showTarget(this, scene, listener);
    }

    public void setChatShortcutListener(ShortcutMsgView.ShortcutSelectListener listener) {
        // May be null; the popup then only dismisses itself when a message is picked.
        this.listener = listener;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }
}
