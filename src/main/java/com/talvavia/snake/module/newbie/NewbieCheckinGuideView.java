/*
 * A transparent guide screen, shown through FragmentUtil, that displays a tip text and can't be
 * dismissed for three seconds. The continue text starts hidden. A delayed main-thread task later
 * reveals it and only then makes the whole view close on click.
 */
package com.talvavia.snake.module.newbie;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.uiframework.fragment.FragmentLayoutWrapper;

import org.jetbrains.annotations.NotNull;

/**
 * 新手签到游戏外的引导界面，阻断新手至少查看三秒
 */
public class NewbieCheckinGuideView extends FragmentLayoutWrapper {

    public NewbieCheckinGuideView(@NonNull @NotNull Context context) {
        super(context);
        initView();
    }

    private TextView continueTv;

    private void initView() {
        FrameLayout.inflate(getContext(), R.layout.newbie_checkin_guide_view, this);

        TextView guideTv = findViewById(R.id.newbie_guide_tv);
        guideTv.setText(R.string.newbie_checkin_guide_tips);

        continueTv = findViewById(R.id.close_tv);
        continueTv.setVisibility(View.GONE);

        // Before the 3000 ms delay ends, no click listener is set on the view, so taps do nothing.
        // Afterwards a tap anywhere on the view calls finish, not just a tap on the continue text.
        MainHandlerUtil.postDelay(() -> {
            continueTv.setVisibility(View.VISIBLE);
            setOnClickListener(v -> finish());
        }, 3000);
    }

    /**
     * Builds a new instance on every call, and nothing here checks getNewbieForceGuideShown, so
     * two calls show two guides.
     */
    public static void show(Context context) {
        NewbieCheckinGuideView instance = new NewbieCheckinGuideView(context);
        FragmentUtil.show(context, instance);
    }

    @Override
    public boolean isTransparent() {
        return true;
    }
}
