/*
 * An image view that opens the age-suitability dialog when tapped. The dialog is created once,
 * with the text from UserConfig, and reused on later taps. It is closed and dropped when the view
 * leaves the window, so the next tap builds a new one.
 */
package com.talvavia.snake.module.startApp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.talvavia.snake.app.config.UserConfig;
import com.talvavia.snake.ui.dialog.base.DialogBuilder;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

public class AgeAppropriateImageView extends AppCompatImageView {
    private AgeAppropriateDialog dialog;
    /**
     * On a repeat tap, the existing dialog is closed and then shown again through a new builder.
     * The text read at creation is kept, so later changes to the config text are not picked up.
     */
    private void showDialog(){
        Context context = getContext();
        if (dialog == null){
            dialog = new AgeAppropriateDialog(context);
            dialog.setContent(UserConfig.getAgeTipsText());
        } else {
            dialog.close();
        }
        DialogBuilder.newBuilder()
                .setContentView(dialog)
                .setAnimType(0)
                .showFragment();
    }

    public AgeAppropriateImageView(Context context) {
        this(context,null);
    }

    public AgeAppropriateImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AgeAppropriateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                showDialog();
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (dialog != null){
            dialog.close();
            dialog = null;
        }
    }
}
