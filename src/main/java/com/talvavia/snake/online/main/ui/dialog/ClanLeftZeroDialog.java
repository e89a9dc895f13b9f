/*
 * Shows a full-screen notice through FragmentUtil over a tinted background. The confirm button
 * finishes it, and isTransparent returns true.
 */
package com.talvavia.snake.online.main.ui.dialog;

import android.content.Context;
import android.widget.FrameLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.uiframework.fragment.FragmentLayoutWrapper;

public class ClanLeftZeroDialog extends FragmentLayoutWrapper {
    public ClanLeftZeroDialog(Context context) {
        super(context);
        init();
    }

    private void init() {
        FrameLayout.inflate(getContext(), R.layout.dialog_clan_left_zero,this);
        // Sets the wrapper's own background to the color_transparent70 colour resource, behind the
        // inflated layout.
        setBackgroundColor(getResources().getColor(R.color.color_transparent70));
        findViewById(R.id.confirm_tv).setOnClickListener(view -> finish());
    }

    public static void show(Context mContext) {
        FragmentUtil.show(mContext, new ClanLeftZeroDialog(mContext));
    }

    @Override
    public boolean isTransparent() {
        return true;
    }
}
