/*
 * Dialog content with a single confirm button that closes it. show wraps a new instance in a
 * DialogBuilder with the given cancel listener and displays it.
 */
package com.talvavia.snake.agame.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.ui.dialog.base.DialogBuilder;
import com.talvavia.snake.ui.dialog.base.DialogContainerView;
import com.talvavia.snake.ui.dialog.base.impl.CancelListener;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

/**
 * 头盔广告奖励的弹窗
 *
 */

public class ALifeHelmetAdRewardView extends DialogContainerView {
    private TextView helmetSureBt;


    public ALifeHelmetAdRewardView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        FrameLayout.inflate(getContext(), R.layout.agame_helmet_ad_reward_view, this);
        helmetSureBt = findViewById(R.id.helmet_sure_bt);

        helmetSureBt.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                // The confirm button only closes the dialog.
                ALifeHelmetAdRewardView.this.close();
            }
        });
    }

    //region 创建dialog的方法
    public static void show(Context context, CancelListener cancelListener) {
        // Each call builds a new view and a new dialog, and cancelListener is handed to the
        // builder unchanged.
        DialogBuilder.newBuilder()
                .setContentView(new ALifeHelmetAdRewardView(context))
                .setAnimType(1)
                .setCancelListener(cancelListener)
                .show();
    }

    //endregion
}
