/*
 * A tip overlay that inflates its layout once and uses OTipsDrawView to draw a notice that fewer
 * than 2 players are still alive, with the number of seconds left before the round ends.
 */
package com.talvavia.snake.online.robcoin;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.online.main.ui.team.OTipsDrawView;

public class ORobcoinUserNumInsufficientView extends FrameLayout {

    private OTipsDrawView drawView;
    private int textColor;

    public ORobcoinUserNumInsufficientView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ol_robcoin_user_num_insufficient, this, true);
        drawView = findViewById(R.id.ol_robcoin_usr_num_insufficient_drawview);
        // Color.parseColor reads #AARRGGBB, so the first pair is the alpha and the text is
        // semi-transparent.
        textColor = Color.parseColor("#7d98a5b2");
    }

    /**
     * num is the seconds left; each call redraws the whole message.
     */
    public void draw(int num) {
        String tipText = "当前存活的玩家少于2人，本局游戏将在"+num+"秒后自动结束";
        drawView.drawText(tipText, textColor);
    }

}
