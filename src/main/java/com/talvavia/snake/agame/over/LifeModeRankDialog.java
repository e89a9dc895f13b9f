/*
 * Builds and shows a result dialog for a life-mode score upload that did not go through, showing
 * the score and gold earned above either a system-error layout or a network-error layout. The
 * static entry points call show, which creates the view, fills it through refresh and wires the
 * three buttons before handing it to DialogBuilder. Each button closes the dialog first and then
 * calls the listener it was given, if any, so the caller decides what happens next.
 */
package com.talvavia.snake.agame.over;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.ui.dialog.base.DialogBuilder;
import com.talvavia.snake.ui.dialog.base.DialogContainerView;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

public class LifeModeRankDialog extends DialogContainerView {

    private TextView mScoreTv;
    private TextView mGoldCoinTv;
    private TextView mErrorMsgTv;
    private TextView mErrorMsgTipTv;
    private TextView mSysErrBt;
    private View mNetErrLay;
    private TextView  mNetCancelBt;
    private TextView mNetAgainBt;

    public LifeModeRankDialog(Context context) {
        super(context);
        init();
    }



    /**
     * Inflates the layout into this container and caches all eight views; both constructors call
     * it, so every field is set before refresh or any listener setter runs.
     */
    private void init() {
        FrameLayout.inflate(getContext(), R.layout.life_mode_rank_dialog, this);

        mScoreTv = (TextView) findViewById(R.id.life_score_tv);
        mGoldCoinTv = (TextView) findViewById(R.id.life_goldcoin_tv);
        mErrorMsgTv =  (TextView) findViewById(R.id.single_error_msg_tv);
        mErrorMsgTipTv = (TextView) findViewById(R.id.single_error_solve_tv);
        mSysErrBt = (TextView) findViewById(R.id.single_sys_error_bt);
        mNetErrLay = findViewById(R.id.single_net_error_lay);
        mNetCancelBt = (TextView) findViewById(R.id.single_net_cancel_bt);
        mNetAgainBt = (TextView) findViewById(R.id.single_net_again_bt);
    }

    /**
     * @param isSystemErr  是否系统错误
     */
    private void refresh(int score, int goldCoin, boolean isSystemErr) {
        mScoreTv.setText(String.valueOf(score));
        mGoldCoinTv.setText(String.valueOf(goldCoin));

        // One flag switches the whole view between its two modes: true shows the system message
        // and clears the tip line, false shows the network message with its retry hint.
        mErrorMsgTv.setText(isSystemErr ? "啊哦，系统检测到异常，成绩上传失败..." : "啊哦，由于网络问题，成绩上传失败...");
        mErrorMsgTipTv.setText(isSystemErr ? "" : "(请检查网络重试一下吧！)");

        // Only one of the system button and the network button row is visible at a time, matching
        // the message chosen above.
        mSysErrBt.setVisibility(isSystemErr ? VISIBLE : GONE);
        mNetErrLay.setVisibility(isSystemErr ? GONE : VISIBLE);
    }

    public LifeModeRankDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Listeners go on all three buttons even when the caller passes null, and a click on such a
     * button then only closes the dialog. Back presses and outside taps do not close it, so the
     * user leaves through its buttons.
     */
    private static void show(Context context, int score, int goldCoin, boolean isSystemErr, SingleClickListener systemErrorClickListener,
                             SingleClickListener netCancelClickListener, SingleClickListener netAgainClickListener) {
        LifeModeRankDialog dialog = new LifeModeRankDialog(context);
        dialog.refresh(score, goldCoin, isSystemErr);

        dialog.setOnSysCancelBtClickListener(systemErrorClickListener);
        dialog.setOnNetTryAgainBtClickListener(netAgainClickListener);
        dialog.setOnNetCancelBtClickListener(netCancelClickListener);

        DialogBuilder.newBuilder()
                .setContentView(dialog)
                .setAnimType(1)
                .setCanBackClose(false)
                .setCanceledOnTouchOutside(false)
                .show();
    }

    /**
     * Wraps the caller's listener so the dialog closes before it runs; a null listener leaves just
     * the close. The two setters below follow the same pattern for the retry and system-error
     * buttons.
     */
    private void setOnNetCancelBtClickListener(final SingleClickListener singleClickListener){
        mNetCancelBt.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                close();
                if (singleClickListener != null) {
                    singleClickListener.onClicked(v);
                }
            }
        });
    }

    private void setOnNetTryAgainBtClickListener(final SingleClickListener singleClickListener){
        mNetAgainBt.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                close();
                if (singleClickListener != null) {
                    singleClickListener.onClicked(v);
                }
            }
        });
    }


    private void setOnSysCancelBtClickListener(final SingleClickListener singleClickListener){
        mSysErrBt.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                close();
                if (singleClickListener != null) {
                    singleClickListener.onClicked(v);
                }
            }
        });
    }


    /**
     * 显示网络错误
     */
    public static void showNetErrorDialog(Context context, int score, int goldCoin, SingleClickListener netCancel, SingleClickListener netAgain) {
        // Passes no system-error listener; cancel and retry map to the two network buttons.
        show(context, score, goldCoin, false, null,netCancel, netAgain);
    }

    /**
     * 显示上传成绩出错
     */
    public static void showSystemErrorDialog(Context context, int score, int goldCoin, SingleClickListener singleClickListener) {
        // Passes null for both network listeners, since that row is hidden in this mode.
        show(context, score, goldCoin, true, singleClickListener, null, null);
    }
}
