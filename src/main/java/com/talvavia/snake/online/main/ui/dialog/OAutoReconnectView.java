/*
 * Inflates the auto-reconnect layout into this LinearLayout and stretches its root RelativeLayout
 * to the full screen size reported by ScreenUtil.
 */
package com.talvavia.snake.online.main.ui.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.ScreenUtil;

public class OAutoReconnectView extends LinearLayout {

    private RelativeLayout rootLay;

    public OAutoReconnectView(Context context) {
        super(context);

        init();
    }

    public OAutoReconnectView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.online_auto_reconnect_view, this);

        rootLay = (RelativeLayout) findViewById(R.id.root_layout);
        // The params exist because the layout was inflated with this view as parent; they are
        // changed in place and set again so the new size takes effect.
        ViewGroup.LayoutParams layoutParams = rootLay.getLayoutParams();
        layoutParams.width = ScreenUtil.getScreenWidth();
        layoutParams.height = ScreenUtil.getScreenHeight();
        rootLay.setLayoutParams(layoutParams);

    }
}
