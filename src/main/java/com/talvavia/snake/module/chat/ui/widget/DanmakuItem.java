/*
 * A message row that shows sender, receiver and message text from a layout inflated in the
 * constructor. The message text comes from a config formatter fed with the logged-in user's id and
 * the event's receiver id and message. setTrasparentLayer measures the content row without a width
 * limit and copies that width onto the overlay view. It should therefore run after the texts are
 * set, or the overlay will match stale content.
 */
package com.talvavia.snake.module.chat.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.gift.GiftLikeTextConfig;
import com.talvavia.snake.model.eventbus.UserDianzanEvent;
import com.talvavia.snake.module.login.LoginHelper;

/**
 * 弹幕
 */
public class DanmakuItem extends LinearLayout {
    private View transparentLayer;
    private TextView favoriteSenderTv;
    private TextView favoriteReceiverTv;
    private LinearLayout danmakuLay;
    private TextView tvMessage;

    public DanmakuItem(Context context) {
        super(context);
        // The view fields are bound here, so the setters below work as soon as construction
        // returns.
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.favorite_danmaku_layout, this);
        initView();
    }

    private void initView() {
        favoriteSenderTv = (TextView) findViewById(R.id.favorite_sender_tv);
        favoriteReceiverTv = (TextView) findViewById(R.id.favorite_receiver_tv);
        transparentLayer = findViewById(R.id.transparent_layer);
        danmakuLay = findViewById(R.id.danmaku_lay);
        tvMessage = findViewById(R.id.tv_message);
    }

    public void setMsg(UserDianzanEvent event) {
        String text = GiftLikeTextConfig.format(LoginHelper.getUid(), event.receiverId, event.msg);
        // A null or empty formatted result clears the view instead of leaving the old message.
        if (TextUtils.isEmpty(text)) {
            tvMessage.setText("");
        } else {
            // A non-empty result gets a leading comma, so "abc" is shown as ",abc" after the
            // sender and receiver texts.
            tvMessage.setText("," + text);
        }
    }

    public void setTrasparentLayer() {
        // 2^30-1 is the largest size a MeasureSpec can hold, so AT_MOST with it lets the row
        // report its natural width rather than one bounded by its parent.
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec((1 << 30) - 1, MeasureSpec.AT_MOST);
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec((1 << 30) - 1, MeasureSpec.AT_MOST);
        danmakuLay.measure(widthMeasureSpec, heightMeasureSpec);
        int width = danmakuLay.getMeasuredWidth();

        // Assumes the overlay's parent in the inflated layout is a FrameLayout; any other parent
        // makes this cast throw ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) transparentLayer.getLayoutParams();
        layoutParams.width = width;
        transparentLayer.setLayoutParams(layoutParams);
    }

    public void setReceiver(String receiver) {
        favoriteReceiverTv.setText(receiver);
    }

    public void setSender(String sender) {
        favoriteSenderTv.setText(sender);
    }
}
