/*
 * Shows guidance speech bubbles over the robcoin game. A zero-size anchor in the centre positions
 * the left-headed bubbles. add queues bubble types, and a main-thread Handler shows one bubble
 * every 3 seconds through a chain of WHAT_NEXT messages. Type 5 is the exception: it clears the
 * screen, uses the right-headed bubble, and is removed by WHAT_WATCH. enableWatchTime pauses the
 * chain, and disableWatchTime restarts it. Each bubble's text comes from ORobcoinUtil.GUIDANCE by
 * type.
 */
package com.talvavia.snake.online.robcoin;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class ORobcoinGuidanceView extends RelativeLayout{

    private static final int WHAT_NEXT = 1;
    private static final int WHAT_WATCH = 2;

    private boolean isWatchTime;
    /**
     * Types waiting for their turn, in first-in first-out order.
     */
    private ArrayList<Integer> bubbleQueue = new ArrayList<>();

    private View centerAnchor;
    private RelativeLayout.LayoutParams centerAnchorLayoutParams;

    private Handler handler;
    private Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // WHAT_NEXT clears every bubble, then shows the head of the queue and posts itself
            // again. When the queue is empty the chain ends with nothing pending, and add relies
            // on that to start a new chain.
            switch (msg.what) {
                case WHAT_NEXT:
                    removeAllGuidanceView();
                    if (!bubbleQueue.isEmpty()) {
                        int type = bubbleQueue.get(0);
                        bubbleQueue.remove(0);
                        addBubbleHeadLeft(type);
                        handler.sendEmptyMessageDelayed(WHAT_NEXT, 3000);
                    }
                    break;
                case WHAT_WATCH:
                    // WHAT_WATCH removes only the views tagged 5, leaving any other bubble on
                    // screen.
                    removeChildInner(5);
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well, and the plain
            // Handler's does nothing.
            return false;
        }
    };

    public ORobcoinGuidanceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        centerAnchor = new Space(context);
        // The left bubbles refer to this id in their layout rules, so the anchor must always be a
        // child of this view.
        centerAnchor.setId(R.id.ol_robcoin_guidance_center);
        centerAnchorLayoutParams = new RelativeLayout.LayoutParams(0, 0);
        centerAnchorLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        super.addView(centerAnchor, centerAnchorLayoutParams);

        // The main looper runs the callbacks on the UI thread, where views may be changed.
        handler = new Handler(Looper.getMainLooper(), handlerCallback);
    }

    private TextView addBubbleHeadLeft(int type) {
        TextView tv = new TextView(getContext());
        tv.setBackgroundResource(R.drawable.robcoin_guidance_bubble_headleft);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setMaxWidth(ScreenUtil.dip2px(200));
        tv.setMinHeight(ScreenUtil.dip2px(75));
        tv.setPadding(ScreenUtil.dip2px(27), ScreenUtil.dip2px(16), ScreenUtil.dip2px(16), ScreenUtil.dip2px(19));
        tv.setTextColor(Color.parseColor("#ffffff"));
        tv.setTextSize(14);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The negative top margin lifts the bubble 38dp above the anchor's top, and it sits 20dp
        // to the anchor's right.
        params.topMargin = -ScreenUtil.dip2px(38);
        params.leftMargin = ScreenUtil.dip2px(20);
        params.addRule(RelativeLayout.ALIGN_TOP, R.id.ol_robcoin_guidance_center);
        params.addRule(RelativeLayout.RIGHT_OF, R.id.ol_robcoin_guidance_center);
        addView(tv, params);
        tv.setText(getTextString(type));
        // The tag holds the type so that removeChildInner can find the bubble again.
        tv.setTag(type);
        return tv;
    }

    private TextView addBubbleHeadRight(int type) {
        TextView tv = new TextView(getContext());
        tv.setBackgroundResource(R.drawable.robcoin_guidance_bubble_headright);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setMaxWidth(ScreenUtil.dip2px(200));
        tv.setMinHeight(ScreenUtil.dip2px(75));
        tv.setPadding(ScreenUtil.dip2px(16), ScreenUtil.dip2px(16), ScreenUtil.dip2px(27), ScreenUtil.dip2px(19));
        tv.setTextColor(Color.parseColor("#ffffff"));
        tv.setTextSize(14);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // This bubble sits in the bottom-right corner, 150dp from the right edge and 30dp from the
        // bottom.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.setMargins(0, 0, ScreenUtil.dip2px(150), ScreenUtil.dip2px(30));
        addView(tv, params);
        tv.setText(getTextString(type));
        tv.setTag(type);
        return tv;
    }

    private void removeAllGuidanceView() {
        removeAllViews();
        // removeAllViews also drops the anchor, so it is added back. Without it the left-bubble
        // rules would point at a missing id.
        super.addView(centerAnchor, centerAnchorLayoutParams);
    }

    private void removeChildInner(int tag) {
        List<View> removeList = null;
        // Matches are collected first and removed afterwards, because removing inside this loop
        // would shift the indices and skip children. The anchor has no tag and is skipped.
        for (int i = 0; i < getChildCount(); i ++) {
            View view = getChildAt(i);
            if (view.getTag() == null) {
                continue;
            }
            if (tag == (int)view.getTag()) {
                if (removeList == null) {
                    removeList = new ArrayList<>();
                }
                removeList.add(view);
            }
        }
        if (removeList != null) {
            for (int i = 0; i < removeList.size(); i ++) {
                removeView(removeList.get(i));
            }
        }
    }

    public void add(int type) {
        // Type 5 replaces everything on screen and cancels any pending WHAT_NEXT. Any queued types
        // wait until disableWatchTime restarts the chain.
        if (type == 5) {
            removeAllGuidanceView();
            handler.removeMessages(WHAT_NEXT);
            addBubbleHeadRight(type);
            handler.sendEmptyMessageDelayed(WHAT_WATCH, 3000);
        } else {
            if (isWatchTime) {
                // 围观淘汰 再看 时暂停
                bubbleQueue.add(type);
            } else {
                // An empty queue with no pending WHAT_NEXT means no chain is running, so this call
                // shows the bubble and starts the chain.
                if (bubbleQueue.isEmpty() && !handler.hasMessages(WHAT_NEXT)) {
                    addBubbleHeadLeft(type);
                    handler.sendEmptyMessageDelayed(WHAT_NEXT, 3000);
                } else {
                    bubbleQueue.add(type);
                }
            }

        }
    }

    public void disableWatchTime() {
        // The watch bubble goes at once, and a WHAT_NEXT 1 second later resumes the queue. With an
        // empty queue that message only clears the screen.
        isWatchTime = false;
        handler.sendEmptyMessage(WHAT_WATCH);
        handler.sendEmptyMessageDelayed(WHAT_NEXT, 1000);
    }

    public void enableWatchTime() {
        isWatchTime = true;
        // Removing the pending WHAT_NEXT halts the chain while the current bubble stays on screen.
        handler.removeMessages(WHAT_NEXT);
        // In a guidance game the watch bubble is shown only the first time.
        if (ORobcoinRender.isGuidanceGame && !ORobcoinRender.isGuidanceWatchDone) {
            ORobcoinRender.isGuidanceWatchDone = true;
            add(5);
        }

    }

    private CharSequence getTextString(int type) {
        // Looks up the bubble text in the GUIDANCE table by type.
        return ORobcoinUtil.GUIDANCE.get(type).text;
    }
}
