/*
 * Shows the online match-end page used when there is no settlement data. It inflates
 * ol_go_data_unusual_view into this LinearLayout and wires its one button.
 */
package com.talvavia.snake.module.olgame.over;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;

/**
 * 联网对局结束界面
 * 无结算数据页面
 **/
public class ODataUnusualView extends LinearLayout {
    private TextView backBt;
    private Context mContext;

    public ODataUnusualView(Context context, View.OnClickListener onClickListener) {
        super(context);
        mContext = context;
        init(onClickListener);
    }

    private void init(View.OnClickListener onClickListener) {
        LayoutInflater.from(mContext).inflate(R.layout.ol_go_data_unusual_view, this);
        backBt = findViewById(R.id.ol_data_unusual_bt);
        // The caller's listener goes on the back button only, not on the whole view.
        backBt.setOnClickListener(onClickListener);
    }
}
