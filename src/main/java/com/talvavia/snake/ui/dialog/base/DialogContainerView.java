/*
 * Base content view for the builder's dialogs: a FrameLayout that, as an ICloseView, stores the
 * one close callback a host registers and fires it from close(). Subclasses can wire a child
 * button to close() through setCloseButtonEnable, and every constructor logs creation.
 */
package com.talvavia.snake.ui.dialog.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;

import com.talvavia.snake.lib.log.InfoLog;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.widget.viewclose.IViewClose;
import com.talvavia.snake.ui.dialog.base.impl.CloseListener;
import com.talvavia.snake.ui.dialog.base.impl.ICloseView;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

/**
 * DialogContainerView,Dialog的内容
 */
public class DialogContainerView extends FrameLayout implements ICloseView, IViewClose {

    /**
     * Only the latest registration is kept; until a host registers it is null and close() only
     * logs.
     */
    protected CloseListener closeListener;

    public DialogContainerView(Context context) {
        super(context);
        InfoLog.getInstance().d(getClass().getSimpleName(), "create");
    }

    public DialogContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        InfoLog.getInstance().d(getClass().getSimpleName(), "create");
    }

    public DialogContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        InfoLog.getInstance().d(getClass().getSimpleName(), "create");
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DialogContainerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        InfoLog.getInstance().d(getClass().getSimpleName(), "create");
    }

    @Override
    public void registerOnCloseListener(CloseListener listener) {
        closeListener = listener;
    }

    @Override
    public void close() {
        LogUtils.i("DialogContainerView", this + " close");
        InfoLog.getInstance().d(getClass().getSimpleName(), "close");
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    /**
     * Looks the id up at call time, so call it after the children exist; an id that is not found
     * is ignored.
     */
    public void setCloseButtonEnable(@IdRes int resId) {
        if (findViewById(resId) == null) {
            return;
        }
        findViewById(resId).setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                // Goes through close() so logging and the host's callback run just as for a
                // programmatic close.
                DialogContainerView.this.close();
            }
        });
    }
}
