/*
 * Shows a round message button that toggles a vertical list of preset signal messages. Tapping a
 * message sends its id through GameConnect.re_rq_signal, hides the list and reports a statistics
 * event. The adapter reads ORobcoinUtil.SIGNAL_SHOT_MSGs directly for both the item count and the
 * item content. groupWrapper gathers the button and each item view; it is released and nulled on
 * detach, then rebuilt from the button and the current list children on the next attach.
 * setSignalBtLeft and setSignalBtRight move both children to one side of their RelativeLayout
 * parent.
 */
package com.talvavia.snake.online.robcoin;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.clickaudio.ClickAudioHelper;
import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.widget.SemiCircleRectDrawable;
import com.talvavia.snake.model.manager.game.RobCoinManager;
import com.talvavia.snake.online.main.controller.GameConnect;
import com.talvavia.snake.online.main.ui.signal.OCircleBtView;
import com.talvavia.snake.uiframework.motion.CustomMotionGroupWrapper;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

public class ORobcoinSignalBtView extends FrameLayout {
    private OCircleBtView commentBt;
    private RecyclerView recyclerView;


    private RecyclerAdapter recyclerAdapter;
    private CustomMotionGroupWrapper groupWrapper;

    public ORobcoinSignalBtView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ol_robcoin_signal, this, true);

        commentBt = (OCircleBtView) findViewById(R.id.ol_robcoin_signal_comment_bt);
        recyclerView = (RecyclerView) findViewById(R.id.ol_robcoin_signal_recycler);

        commentBt.init(R.drawable.ol_team_bt_msg);

        recyclerAdapter = new RecyclerAdapter();
        recyclerView.setAdapter(recyclerAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            // Computed once per decoration instance rather than on every layout pass.
            private final int dp5 = ScreenUtil.dip2px(5);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                RecyclerView.LayoutParams lp = ((RecyclerView.LayoutParams) view.getLayoutParams());
                // Adds a 5 dp gap below every item except the last, so spacing appears only
                // between items.
                if (lp.getViewLayoutPosition() < recyclerAdapter.getItemCount() - 1)
                    outRect.set(0, 0, 0, dp5);
                else
                    outRect.set(0, 0, 0, 0);
            }
        });
        commentBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clicks are ignored while the button reports itself disabled.
                if (commentBt.isDisable()) {
                    return;
                }
                if (recyclerView.getVisibility() == VISIBLE) {
                    recyclerView.setVisibility(GONE);
                } else {
                    recyclerView.setVisibility(VISIBLE);
                }
            }
        });

        ClickAudioHelper.getInstance().disabledClickAudio(commentBt);

        groupWrapper = new CustomMotionGroupWrapper();
        // The wrapper starts with only the button; each item view is added when its holder is
        // created in SignalHolder.
        groupWrapper.addView(commentBt);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebuilt only after a detach has nulled the wrapper; on the first attach the one from
        // init() is kept, so views are not added twice.
        if (groupWrapper == null) {
            groupWrapper = new CustomMotionGroupWrapper();
            groupWrapper.addView(commentBt);
            // Items the RecyclerView already holds are re-added here, because their holders'
            // constructors registered them with the previous wrapper.
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                groupWrapper.addView(recyclerView.getChildAt(i));
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (groupWrapper != null) {
            // Releasing and nulling lets onAttachedToWindow tell a re-attach apart from the first
            // attach.
            groupWrapper.release();
        }
        groupWrapper = null;
    }


    /**
     * The casts require both children to sit in a RelativeLayout in the inflated layout. A rule
     * value of 0 removes ALIGN_PARENT_RIGHT, and -1 (RelativeLayout.TRUE) sets ALIGN_PARENT_LEFT.
     */
    public void setSignalBtLeft() {
        RelativeLayout.LayoutParams params;
        params = (RelativeLayout.LayoutParams) commentBt.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        // Setting the params back makes the view request a new layout with the changed rules.
        commentBt.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        recyclerView.setLayoutParams(params);
    }

    /**
     * Mirrors setSignalBtLeft: right alignment on and left alignment off, for both the button and
     * the list.
     */
    public void setSignalBtRight() {
        RelativeLayout.LayoutParams params;
        params = (RelativeLayout.LayoutParams) commentBt.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        commentBt.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        recyclerView.setLayoutParams(params);
    }

    public void doCoolDown() {
        commentBt.coolDown();
    }

    private class RecyclerAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((SignalHolder) holder).bindData(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.ol_robcoin_signal_item, parent, false);
            ClickAudioHelper.getInstance().disabledClickAudio(view);
            return new SignalHolder(view);
        }

        @Override
        public int getItemCount() {
            // The count comes straight from the shared message list, so later changes to it appear
            // only once the adapter is notified or rebound.
            return ORobcoinUtil.SIGNAL_SHOT_MSGs.size();
        }
    }

    private class SignalHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public SignalHolder(@NonNull View itemView) {
            super(itemView);
            // The item layout's root view is used as the TextView itself.
            textView = (TextView) itemView;

            // Registers each new item view with the wrapper that exists at creation time.
            groupWrapper.addView(itemView);
        }


        protected void bindData(int pos) {
            final ORobcoinUtil.SignalShotMsg signalShotMsg = ORobcoinUtil.SIGNAL_SHOT_MSGs.get(pos);
            // A recycled holder already has the drawable from an earlier bind, so it is recolored
            // instead of replaced.
            if (textView.getBackground() == null) {
                textView.setBackgroundDrawable(new SemiCircleRectDrawable(signalShotMsg.bgColor));
            } else {
                SemiCircleRectDrawable drawable = ((SemiCircleRectDrawable) textView.getBackground());
                drawable.setSolidColor(signalShotMsg.bgColor);
            }
            // Strips bracketed number tags before display, so "Go[12 ]" shows as "Go". The
            // unmodified text is still used in the log line below.
            textView.setText(signalShotMsg.text.replaceAll("\\[\\d+\\s*\\]", ""));
            itemView.setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    // Sends the message's id, not its text, then closes the list.
                    GameConnect.re_rq_signal(signalShotMsg.signalId);
                    recyclerView.setVisibility(GONE);

                    // Any exception while building or sending the statistics event is dropped, so
                    // the signal already sent and the closed list are unaffected.
                    try {
                        new AppStaticsUtil.EventBuilder(getContext())
                                .eventId("BountyModeUseBullshit")
                                .addParam("game_mode_id", String.valueOf(7))
                                .addParam("stage_id", String.valueOf(RobCoinManager.getInstance().siteMode))
                                .addParam("bullshit_id", String.valueOf(signalShotMsg.signalId))
                                .sendToSensor();
                    } catch (Exception e) {

                    }

                    Log.v("robcoin", "click signal id = " + signalShotMsg.signalId + "  text = " + signalShotMsg.text);
                }
            });
        }



    }
}
