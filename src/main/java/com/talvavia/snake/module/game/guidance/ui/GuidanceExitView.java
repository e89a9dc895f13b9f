/*
 * Asks the player to confirm leaving the tutorial, using a two-button dialog. Continue closes the
 * dialog and runs the cancel callback; exit records the skip under the scene title, closes the
 * dialog and runs the exit callback. show() blocks dismissal by outside taps and by Back, so the
 * two buttons are the only way out.
 */
package com.talvavia.snake.module.game.guidance.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.module.game.guidance.GuideStatics;
import com.talvavia.snake.ui.dialog.base.DialogBuilder;
import com.talvavia.snake.ui.dialog.base.DialogContainerView;
import com.talvavia.snake.ui.dialog.base.DialogMainView;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

public class GuidanceExitView extends DialogContainerView {
    private TextView exitCancelTv;
    private TextView exitSureTv;

    private Runnable runnable;
    private Runnable cancel;
    private String sceneTitle;

    public GuidanceExitView(Context context, Runnable runnable, Runnable cancel, String title) {
        super(context);
        this.runnable = runnable;
        this.cancel = cancel;
        this.sceneTitle = title;
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.guidance_exit_view, this);
        exitCancelTv = findViewById(R.id.guide_continue_tv);
        exitSureTv = findViewById(R.id.guide_exit_tv);
        // Both handlers close the dialog before running their callback, and a null callback just
        // closes.
        exitCancelTv.setOnClickListener(view -> {
            close();
            if (cancel != null) {
                cancel.run();
            }
        });
        exitSureTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                // The skip is recorded before closing, using the title passed to the constructor.
                GuideStatics.skipGuide(sceneTitle);
                close();
                if (null != runnable) {
                    runnable.run();
                }
            }
        });

    }


    public static void show(Context context, Runnable runnable, Runnable cancel, String title) {
        DialogBuilder.newBuilder()
                .setContentView(new GuidanceExitView(context, runnable, cancel, title), true)
                .setAnimType(DialogMainView.ANIM_TYPE_SCALE)
                .setCanceledOnTouchOutside(false)
                .setCanBackClose(false)
                .show();
    }


}
