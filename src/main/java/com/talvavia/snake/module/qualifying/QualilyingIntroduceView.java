/*
 * Inflates the rank introduction layout and caches its views in fields: a season image and reward
 * text, three reward images, two explanation texts, and seven name texts and seven reward texts.
 * Both constructors call init right away. Nothing in this class assigns text or images to those
 * views, so their content comes from the layout or from whoever reaches these fields.
 */
package com.talvavia.snake.module.qualifying;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;

/**
 * 段位介绍界面
 */
public class QualilyingIntroduceView extends LinearLayout{
    private Context mContext;
    private ImageView seasonImg;
    private TextView seasonRewardTx;
    /**
     * Each array length must match the number of ids bound into it in init; binding one more id
     * without enlarging the array throws ArrayIndexOutOfBoundsException.
     */
    private ImageView[] seasonRewardImgs = new ImageView[3];
    private TextView[] explainTxs = new TextView[2];
    /**
     * nameTxs and rewardTxs both hold seven entries, filled in the same order from name_tx1 to
     * name_tx7 and reward_tx1 to reward_tx7.
     */
    private TextView[] nameTxs = new TextView[7];
    private TextView[] rewardTxs = new TextView[7];

    public QualilyingIntroduceView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public QualilyingIntroduceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public void init(){
        // Inflating into this LinearLayout must come before the findViewById calls, which search
        // the inflated children.
        LayoutInflater.from(mContext).inflate(R.layout.qualilying_introduce_view,this);
        seasonImg = (ImageView) findViewById(R.id.introduce_season_img);
        seasonRewardTx = (TextView) findViewById(R.id.introduce_season_reward_tx);
        seasonRewardImgs[0] = (ImageView) findViewById(R.id.introduce_reward_img1);
        seasonRewardImgs[1] = (ImageView) findViewById(R.id.introduce_reward_img2);
        seasonRewardImgs[2] = (ImageView) findViewById(R.id.introduce_reward_img3);

        explainTxs[0] = (TextView) findViewById(R.id.introduce_explain_tx1);
        explainTxs[1] = (TextView) findViewById(R.id.introduce_explain_tx2);

        nameTxs[0] = (TextView) findViewById(R.id.introduce_name_tx1);
        nameTxs[1] = (TextView) findViewById(R.id.introduce_name_tx2);
        nameTxs[2] = (TextView) findViewById(R.id.introduce_name_tx3);
        nameTxs[3] = (TextView) findViewById(R.id.introduce_name_tx4);
        nameTxs[4] = (TextView) findViewById(R.id.introduce_name_tx5);
        nameTxs[5] = (TextView) findViewById(R.id.introduce_name_tx6);
        nameTxs[6] = (TextView) findViewById(R.id.introduce_name_tx7);

        rewardTxs[0] = (TextView) findViewById(R.id.introduce_reward_tx1);
        rewardTxs[1] = (TextView) findViewById(R.id.introduce_reward_tx2);
        rewardTxs[2] = (TextView) findViewById(R.id.introduce_reward_tx3);
        rewardTxs[3] = (TextView) findViewById(R.id.introduce_reward_tx4);
        rewardTxs[4] = (TextView) findViewById(R.id.introduce_reward_tx5);
        rewardTxs[5] = (TextView) findViewById(R.id.introduce_reward_tx6);
        rewardTxs[6] = (TextView) findViewById(R.id.introduce_reward_tx7);
    }
}
