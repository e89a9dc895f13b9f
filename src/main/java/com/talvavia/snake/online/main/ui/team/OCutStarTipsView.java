/*
 * Confirmation panel for leaving a match. It inflates a message with exit and revive buttons and
 * lets callers choose between two warning texts: one warns of a possible penalty, and the other
 * warns of losing one rank star.
 */
package com.talvavia.snake.online.main.ui.team;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;

public class OCutStarTipsView extends RelativeLayout {

    private Context mContext;

    private TextView tipsContentTv;

    /**
     * Public so callers can attach their own click handlers; this view sets none itself.
     */
    public TextView exitBt;
    public TextView reviveBt;

    public OCutStarTipsView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public OCutStarTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init(){
        LayoutInflater.from(mContext).inflate(R.layout.ol_cut_star_tips_view,this);
        tipsContentTv = (TextView) findViewById(R.id.tips_content_tv);
        exitBt = (TextView) findViewById(R.id.ol_cut_star_exit_bt);
        reviveBt = (TextView) findViewById(R.id.ol_cut_star_revive_bt);
    }

    public void showOutMMExit(){
        tipsContentTv.setText("确定要退出本局吗？中途退出游戏可能会受到惩罚。");
    }

    public void showInMMExitOutTimes(){
        tipsContentTv.setText("确定要退出本局吗？中途退出，段位直接扣除 1 星。");
    }

}
