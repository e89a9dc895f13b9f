/*
 * Shows a message dialog whose single button closes it. The static show method wraps a new
 * instance in a DialogBuilder with the scale animation.
 */
package com.talvavia.snake.module.consume.article.base.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.ui.dialog.base.DialogBuilder;
import com.talvavia.snake.ui.dialog.base.DialogContainerView;
import com.talvavia.snake.ui.dialog.base.DialogMainView;

public class DialogWithButtonAndDesc extends DialogContainerView {
    private TextView desc;

    public DialogWithButtonAndDesc(Context context, String message) {
        super(context);
        init(message);
    }

    private void init(String message) {
        LayoutInflater.from(getContext()).inflate(R.layout.dialog_with_button_and_desc, this);
        desc = (TextView) findViewById(R.id.dialog_desc);
        desc.setText(message);

        // The button only closes the dialog and reports no click to the caller.
        findViewById(R.id.dialog_btn).setOnClickListener(v -> close());
    }

    /**
     * The instance is not returned, so a caller cannot close the dialog from outside.
     */
    public static void show(Context context, String message) {
        DialogWithButtonAndDesc dialog = new DialogWithButtonAndDesc(context, message);
        DialogBuilder.newBuilder()
                .setContentView(dialog)
                .setAnimType(DialogMainView.ANIM_TYPE_SCALE)
                .show();
    }
}
