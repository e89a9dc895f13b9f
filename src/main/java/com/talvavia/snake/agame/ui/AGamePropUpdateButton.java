/*
 * Upgrade button for a prop. update uses the player's level from LoginHelper and the prop's
 * maximum to decide whether another upgrade is possible. Below the maximum, the button is
 * clickable, shows the next level's gold-coin cost, and shows an indicator image only when the
 * player holds enough coins. At the maximum, it is not clickable, hides the cost background and
 * shows the max badge.
 */
package com.talvavia.snake.agame.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.LifeModeConfig;
import com.talvavia.snake.module.login.LoginHelper;

/**
 *  升级按钮
 *
 */

public class AGamePropUpdateButton extends FrameLayout {
    private View upgrade_bt_bg;
    public ImageView upgrade_bt_gold_coin;
    private TextView upgrade_bt_gold_num;
    private ImageView upgrade_bt_arrow_up;
    private ImageView upgrade_bt_indicator_iv;
    private ImageView upgrade_bt_max;

    public AGamePropUpdateButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.agame_prop_update_button_view, this);
        upgrade_bt_bg = findViewById(R.id.upgrade_bt_bg);
        upgrade_bt_gold_coin = findViewById(R.id.upgrade_bt_gold_coin);
        upgrade_bt_gold_num = findViewById(R.id.upgrade_bt_gold_num);
        upgrade_bt_arrow_up = findViewById(R.id.upgrade_bt_arrow_up);
        upgrade_bt_indicator_iv = findViewById(R.id.upgrade_bt_indicator_iv);
        upgrade_bt_max = findViewById(R.id.upgrade_bt_max);
    }

    public void update(LifeModeConfig.Prop prop) {
        LifeModeConfig.Prop.LevelInfo currentLevelInfo =
                prop.getLevelInfoByLevel(LoginHelper.getLifePropLevel(prop.prop_id));
        LifeModeConfig.Prop.LevelInfo maxLevelInfo = prop.getMaxLevelInfo();

        if (currentLevelInfo.level < maxLevelInfo.level) {
            setClickable(true);
            // The next entry is looked up as current level plus one and used without a null check.
            LifeModeConfig.Prop.LevelInfo nextLevelInfo = prop.getLevelInfoByLevel(currentLevelInfo.level + 1);
            upgrade_bt_bg.setVisibility(VISIBLE);
            upgrade_bt_gold_num.setText("" + nextLevelInfo.cost_goldcoin);
            // Only a cost strictly above the balance hides the indicator. For example, with a next
            // cost of 500, holding 300 coins hides it, while 500 or more shows it.
            upgrade_bt_indicator_iv.setVisibility(nextLevelInfo.cost_goldcoin > LoginHelper.getGoldCoin() ? INVISIBLE : VISIBLE);
            // The max badge is hidden here because an earlier update may have shown it.
            upgrade_bt_max.setVisibility(INVISIBLE);
        } else {
            setClickable(false);
            upgrade_bt_bg.setVisibility(GONE);
            upgrade_bt_max.setVisibility(VISIBLE);
        }
    }
}
