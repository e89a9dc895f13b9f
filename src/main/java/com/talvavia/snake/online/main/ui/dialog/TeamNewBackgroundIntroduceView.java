/*
 * Shows a guide page for the new background; its only button closes the container.
 */
package com.talvavia.snake.online.main.ui.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.talvavia.snake.R;
import com.talvavia.snake.ui.dialog.base.DialogContainerView;

/**
 * 新版背景引导内容界面
 */
public class TeamNewBackgroundIntroduceView extends DialogContainerView {
    public TeamNewBackgroundIntroduceView(Context context) {
        super(context);
        init(context);
    }

    public TeamNewBackgroundIntroduceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The layout is inflated into this view itself, so the confirm button is found among this
     * view's own children.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_team_new_background_introduce, this);
        findViewById(R.id.btn_confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }
}
