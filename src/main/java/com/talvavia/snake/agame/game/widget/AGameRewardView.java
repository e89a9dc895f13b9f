/*
 * Shows a coin reward popup with an optional guide line and a close button, and runs a Runnable
 * when the popup is closed or has nothing to show.
 */
package com.talvavia.snake.agame.game.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

public class AGameRewardView extends FrameLayout {

    public AGameRewardView(@NonNull Context context) {
        super(context);
        initView();
    }

    public AGameRewardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private TextView agameGoldCoinRewardTv;
    private TextView agameInfoOverCoinWeekNum;
    private Button agameRewardCloseBt;

    private void initView() {
        // Clickable, so taps on the popup area are consumed instead of reaching views beneath it.
        setClickable(true);

        inflate(getContext(), R.layout.agame_reward_layout, this);

        agameGoldCoinRewardTv = (TextView) this.findViewById(R.id.agame_gold_coin_reward_tv);
        agameRewardCloseBt = (Button) this.findViewById(R.id.agame_reward_close_bt);
        agameInfoOverCoinWeekNum = (TextView) this.findViewById(R.id.agame_info_over_coin_week_num);
    }

    /**
     * With zero or negative coins nothing is shown and onClose runs at once, so callers can chain
     * their next step either way. Otherwise the view becomes visible and shows, for example, x25
     * for 25 coins. The guide line is hidden when guideStr is null or empty.
     */
    public void refreshView(int coinCount, String guideStr, Runnable onClose) {
        if (coinCount <= 0) {
            if (onClose != null) {
                onClose.run();
            }
            return;
        }
        setVisibility(VISIBLE);
        agameGoldCoinRewardTv.setText("x" + coinCount);

        if (TextUtils.isEmpty(guideStr)) {
            agameInfoOverCoinWeekNum.setVisibility(GONE);
        } else {
            agameInfoOverCoinWeekNum.setVisibility(VISIBLE);
            agameInfoOverCoinWeekNum.setText(guideStr);
        }

        // Replaces any earlier close listener, so only the latest onClose runs; closing hides the
        // view first.
        agameRewardCloseBt.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                setVisibility(GONE);
                if (onClose != null) {
                    onClose.run();
                }
            }
        });
    }
}
