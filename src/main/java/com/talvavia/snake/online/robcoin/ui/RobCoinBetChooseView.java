/*
 * Shows one bet option card. It inflates its layout, fills the label, snake picture and coin text
 * according to the bet type, and toggles a checked look. It also reports the snake picture's
 * window position to a listener. getSnakePosition measures later by posting to the view's message
 * queue.
 */
package com.talvavia.snake.online.robcoin.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.ScreenUtil;

/**
 * 欢乐创分玩法下注选项
 */
public class RobCoinBetChooseView extends FrameLayout {


    /**
     * Bet types accepted by postBetNum. Any other value leaves both pictures unchanged, while the
     * coin text is still set.
     */
    static final int MULTIPLE_BET_SINGLE = 1;
    static final int MULTIPLE_BET_DOUBLE = 2;
    static final int MULTIPLE_BET_TRIPLE = 3;

    public RobCoinBetChooseView(Context context) {
        this(context, null);
    }

    private FrameLayout frameItem;
    private ImageView ivCheck;
    private ImageView ivBetTitlePic;
    private ImageView ivBetSnakePic;
    private TextView tvBetNum;

    public RobCoinBetChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.robcoin_bet_choose_item, this, true);
        frameItem = (FrameLayout) findViewById(R.id.frame_item);
        ivCheck = (ImageView) findViewById(R.id.iv_check);
        ivBetTitlePic = (ImageView) findViewById(R.id.iv_bet_title_pic);
        ivBetSnakePic = (ImageView) findViewById(R.id.iv_bet_snake_pic);
        tvBetNum = (TextView) findViewById(R.id.tv_bet_num);
    }

    /**
     * Receives pixel coordinates in window space, computed in getSnakePosition.
     */
    public interface OnSnakeSkinLayoutListener {
        void onMeasure(int center_x, int bottom_y, int halfSnakeHeight);
    }

    /**
     * INVISIBLE hides the picture but keeps its size and place, so it can still be measured.
     * Posting the runnable defers reading those sizes until after the current call returns.
     */
    public void getSnakePosition(OnSnakeSkinLayoutListener layoutListener) {
        ivBetSnakePic.setVisibility(View.INVISIBLE);
        post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                ivBetSnakePic.getLocationInWindow(location);
                int padding_5 = ScreenUtil.dip2px(5.0f);
                // Despite the name, this is half the measured width minus 5 dp.
                int halfSnakeHeight = ivBetSnakePic.getMeasuredWidth() / 2 - padding_5;
                // For a 100 px wide, 120 px tall picture at 2x density, padding_5 is 10 px. Then
                // halfSnakeHeight = 40, center_x = left + 40 and bottom_y = top + 120 - 20 = top +
                // 100.
                int center_x = location[0] + halfSnakeHeight;
                int bottom_y = location[1] + ivBetSnakePic.getMeasuredHeight() - 2 * padding_5;
                // A null listener is allowed, and the measurement is then discarded.
                if (layoutListener != null) {
                    layoutListener.onMeasure(center_x, bottom_y, halfSnakeHeight);
                }
            }
        });
    }

    /**
     * 赋予每个选项 值
     *
     * @param coin 金币数
     */
    public void postBetNum(int type, int coin) {
        tvBetNum.setText(RobCoinTool.converHappyCoinUnit(coin));
        switch (type) {
            case MULTIPLE_BET_SINGLE:
                ivBetTitlePic.setImageResource(R.drawable.robcoin_bet_50_label);
                ivBetSnakePic.setImageResource(R.drawable.robcoin_bet_default_50);
                break;
            case MULTIPLE_BET_DOUBLE:
                ivBetTitlePic.setImageResource(R.drawable.robcoin_bet_100_label);
                ivBetSnakePic.setImageResource(R.drawable.robcoin_bet_default_100);
                break;
            case MULTIPLE_BET_TRIPLE:
                ivBetTitlePic.setImageResource(R.drawable.robcoin_bet_150_label);
                ivBetSnakePic.setImageResource(R.drawable.robcoin_bet_default_150);
                break;
        }
    }

    /**
     * Resource id 0 removes the background, so the unchecked state has none.
     */
    public void setChecked(boolean isChecked) {
        frameItem.setBackgroundResource(isChecked ? R.drawable.robcoin_bet_choice_bg : 0);
        ivCheck.setImageResource(isChecked ? R.drawable.robcoin_bet_choose_length : R.drawable.robcoin_bet_unchoose_length);
    }
}
