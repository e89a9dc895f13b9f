/*
 * Loading view inflated from ol_score_loading_view, made of a transit animation layer and a
 * failure layer with back and retry buttons. startLoading hides the failure layer and plays the
 * animation. showLoadFail hides the animation, shows the failure layer and wires both buttons to
 * the listener. A retry tap brings the animation back before it notifies the listener, so the
 * screen looks like it is loading while the retry runs.
 */
package com.talvavia.snake.module.olgame.internal.over.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.module.olgame.over.GameOverTransitAnimView;

public class OScoreLoadingView extends ILoadingView {

    private GameOverTransitAnimView transitAnimLay;
    private RelativeLayout loadFailLay;
    private TextView backBt;
    private TextView retryBt;
    private Context mContext;
    private boolean retryClicked = false;

    private ILoadingListener loadingListener;

    public OScoreLoadingView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public OScoreLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    private void init() {
        // Inflating with this view as the root attaches the layout's children directly to this
        // FrameLayout, which is why the findViewById calls below find them.
        LayoutInflater.from(mContext).inflate(R.layout.ol_score_loading_view, this);
        this.transitAnimLay = (GameOverTransitAnimView) findViewById(R.id.ol_transit_anim_lay);
        this.loadFailLay = (RelativeLayout) findViewById(R.id.ol_load_fail_lay);
        this.backBt = (TextView) findViewById(R.id.ol_load_fail_back_bt);
        this.retryBt = (TextView) findViewById(R.id.ol_load_fail_retry_bt);
    }

    @Override
    public void setLoadingListener(ILoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }


    @Override
    public void showLoadFail() {
        // INVISIBLE, unlike GONE, keeps the animation's space in the layout while the failure
        // layer is shown.
        transitAnimLay.setVisibility(View.INVISIBLE);
        retryBt.setVisibility(View.VISIBLE);
        loadFailLay.setVisibility(View.VISIBLE);
        this.retryClicked = false;

        // Click listeners are set again on each failure and replace the previous ones, so handlers
        // never pile up. Before setLoadingListener is called, back does nothing and retry only
        // toggles visibility.
        backBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadingListener != null) {
                    loadingListener.onClickBackHome();
                }
            }
        });
        retryBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transitAnimLay.setVisibility(VISIBLE);
                loadFailLay.setVisibility(INVISIBLE);
                retryClicked = true;
                if (loadingListener != null) {
                    loadingListener.onClickRetry();
                }
            }
        });
    }

    @Override
    public void startLoading() {
        // Hides any failure layer left over from an earlier failure, so a restart shows only the
        // animation.
        loadFailLay.setVisibility(GONE);
        transitAnimLay.show();
    }
}
