/*
 * FrameLayout that inflates the tips layout and hides itself when a UserDianzanEvent's sender
 * equals the logged-in nickname. It subscribes to the default EventBus only while attached to a
 * window and receives events on the main thread.
 */
package com.talvavia.snake.module.olgame.over.rankview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.model.eventbus.UserDianzanEvent;
import com.talvavia.snake.module.login.LoginHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

public class DianZanTipsView extends FrameLayout {

    public DianZanTipsView(@NonNull Context context) {
        super(context);
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Guards against registering twice, which EventBus rejects with an exception.
        if (EventBus.getDefault().isRegistered(this)) return;
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserDianzan(UserDianzanEvent event) {
        // Matches by nickname, not uid. getNickname must return non-null, since equals is called
        // on it.
        if (LoginHelper.getNickname().equals(event.sender)) {
            hiddenView();
        }
    }

    public DianZanTipsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.ol_game_score_dianzan_tips_view, this);
    }

    public void hiddenView() {
        setVisibility(View.GONE);
    }

}
