/*
 * Binds the two buttons of the agreement dialog, found under the root view, to two callbacks: the
 * left button runs the cancel task and the right button runs the confirm task. Either task may be
 * null, and then its button does nothing.
 */
package com.talvavia.snake.module.startApp;

import android.view.View;
import android.widget.Button;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.mvp.BaseViewController;

public class SplashUserAgreeDialogController extends BaseViewController {
    private Button dialogLeftBtn;
    private Button dialogRightBtn;

    private Runnable confirmTask;
    private Runnable cancelTask;

    public SplashUserAgreeDialogController(View root, Runnable confirmTask, Runnable cancelTask) {
        super(root);
        this.confirmTask = confirmTask;
        this.cancelTask = cancelTask;

        // init resolves the buttons through the root passed to super, so that root must contain
        // both button ids.
        init();
    }

    private void init() {
        dialogLeftBtn = (Button) findViewById(R.id.dialog_left_btn);
        dialogRightBtn = (Button) findViewById(R.id.dialog_right_btn);

        dialogLeftBtn.setOnClickListener(onClickListener);
        dialogRightBtn.setOnClickListener(onClickListener);
    }

    /**
     * This field is set before the constructor body runs, so init never attaches a null listener.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dialog_left_btn:
                    if (cancelTask != null) {
                        cancelTask.run();
                    }
                    break;
                case R.id.dialog_right_btn:
                    if (confirmTask != null) {
                        confirmTask.run();
                    }
                    break;
            }
        }
    };
}
