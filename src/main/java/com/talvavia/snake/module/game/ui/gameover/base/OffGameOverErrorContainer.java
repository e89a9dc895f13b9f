/*
 * Shows the game-over error panel in one of two modes, chosen by the factory used to create it.
 * The network-error mode shows the first message layout with cancel and retry buttons, and the
 * system-error mode shows the second layout with a restart button. Cancel and restart both restart
 * the game through the presenter, and retry asks the presenter for the server data again. On
 * screens with a display cutout, the two network buttons get a fixed width.
 */
package com.talvavia.snake.module.game.ui.gameover.base;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.TouchEffectUtil;
import com.talvavia.snake.module.game.ui.gameover.OffGameOverPresenter;
import com.talvavia.snake.system.screen.ScreenHelper;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

public class OffGameOverErrorContainer extends BaseGameOverContainer {
    private View mErrorMsgLay1;
    private TextView mNetCancelBt;
    private TextView mNetAgainBt;
    private View mErrorMsgLay2;
    private ImageView mRestartBt;

    private boolean isSysError;
    private String extra;

    /**
     * isSysError decides which group refresh shows; extra is stored as given.
     */
    public OffGameOverErrorContainer(@NonNull Context context, OffGameOverPresenter presenter, boolean isSysError, String extra) {
        super(context, presenter);
        this.isSysError = isSysError;
        this.extra = extra;
    }

    /**
     * Network-error mode keeps the caller's extra, while system-error mode always passes null.
     */
    public static OffGameOverErrorContainer createNetErrorContainer(Context context, OffGameOverPresenter presenter, String extra) {
        return new OffGameOverErrorContainer(context, presenter, false, extra);
    }

    public static OffGameOverErrorContainer createSystemErrorContainer(Context context, OffGameOverPresenter presenter) {
        return new OffGameOverErrorContainer(context, presenter, true, null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.off_game_over_error_view;
    }

    @Override
    protected void initView() {
        mErrorMsgLay1 = findViewById(R.id.error_msg_lay1);
        mNetCancelBt = (TextView) findViewById(R.id.single_net_cancel_bt);
        mNetAgainBt = (TextView) findViewById(R.id.single_net_again_bt);
        mErrorMsgLay2 = findViewById(R.id.error_msg_lay2);
        mRestartBt = (ImageView) findViewById(R.id.single_sys_error_restart_bt);
        TouchEffectUtil.addTouchEffect(mRestartBt);

        mNetCancelBt.setOnClickListener(singleClickListener);
        mNetAgainBt.setOnClickListener(singleClickListener);
        mRestartBt.setOnClickListener(singleClickListener);

        fillDisplayCutoutScreen();
        refresh();
    }

    //挖孔屏适配
    private void fillDisplayCutoutScreen() {
        // A cutout counts as present whenever checkIsDisplayCutout returns non-null. Both network
        // buttons are then set to the qb_px_120 width, and the casts require their parent to be a
        // LinearLayout.
        boolean checkIsDisplayCutout = ScreenHelper.checkIsDisplayCutout() != null;
        if (checkIsDisplayCutout) {
            int defaultWidth = getResources().getDimensionPixelSize(R.dimen.qb_px_120);
            LinearLayout.LayoutParams netCancelLp = (LinearLayout.LayoutParams) mNetCancelBt.getLayoutParams();
            netCancelLp.width = defaultWidth;
            mNetCancelBt.setLayoutParams(netCancelLp);

            LinearLayout.LayoutParams netAgainLp = (LinearLayout.LayoutParams) mNetAgainBt.getLayoutParams();
            netAgainLp.width = defaultWidth;
            mNetAgainBt.setLayoutParams(netAgainLp);
        }
    }

    /**
     * The two groups are mutually exclusive: the network message and both network buttons, or the
     * system message and the restart button.
     */
    private void refresh() {
        mErrorMsgLay1.setVisibility(isSysError ? View.GONE : View.VISIBLE);
        mNetCancelBt.setVisibility(isSysError ? View.GONE : View.VISIBLE);
        mNetAgainBt.setVisibility(isSysError ? View.GONE : View.VISIBLE);

        mErrorMsgLay2.setVisibility(isSysError ? View.VISIBLE : View.GONE);
        mRestartBt.setVisibility(isSysError ? View.VISIBLE : View.GONE);
    }

    private SingleClickListener singleClickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            // With no presenter attached, clicks do nothing.
            if (OffGameOverErrorContainer.this.presenter == null) return;

            // Cancel in network mode behaves like restart, so it leaves the error by starting a
            // new game rather than closing the panel.
            if (v == mRestartBt || v == mNetCancelBt) {
                OffGameOverErrorContainer.this.presenter.doRestartGame();
            } else if (v == mNetAgainBt) {
                OffGameOverErrorContainer.this.presenter.getServerData();
            }
        }
    };
}
