/*
 * Shows a dialog, titled with a fixed label, that gives a message about how to obtain an item. It
 * reuses the single-button layout and turns on its title bar and close icon. The button label
 * depends on whether jumpUrl is empty. The static show method builds the dialog with the scale
 * animation and registers a cancel listener that runs the caller's optional callback.
 */
package com.talvavia.snake.module.consume.article.base.detail;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.ui.dialog.base.DialogBuilder;
import com.talvavia.snake.ui.dialog.base.DialogContainerView;
import com.talvavia.snake.ui.dialog.base.DialogMainView;

/**
 * 描述: 获取途径弹窗
 * <p>
 * 复用 dialog_with_button_and_desc 布局
 */
public class GetItemDescDialog extends DialogContainerView {

    private TextView desc;
    private TextView title;
    private Button button;

    public GetItemDescDialog(Context context, String message, String jumpUrl, int smoothType) {
        super(context);
        init(message, jumpUrl, smoothType);
    }

    private void init(String message, String jumpUrl, int smoothType) {
        LayoutInflater.from(getContext()).inflate(R.layout.dialog_with_button_and_desc, this);
        desc = (TextView) findViewById(R.id.dialog_desc);
        title = (TextView) findViewById(R.id.ks_detail_title_text);
        button = (Button) findViewById(R.id.dialog_btn);

        findViewById(R.id.title_container).setVisibility(VISIBLE);
        findViewById(R.id.ks_detail_close).setOnClickListener(v -> {
            close();
        });
        // Calls JumpManager with jumpUrl even when it is empty, and only the label shows the
        // difference. The close is posted 100 ms after the jump call.
        button.setOnClickListener(v -> {
            JumpManager.doJumpByUrl(getContext(), jumpUrl, smoothType);
            // 延时关闭
            postDelayed(() -> {
                close();
            }, 100);
        });
        desc.setText(message);
        title.setText("获取途径");

        // TextUtils.isEmpty treats null and an empty string alike, so both get the acknowledge
        // label.
        if (TextUtils.isEmpty(jumpUrl)) {
            button.setText("我知道了");
        } else {
            button.setText("前往获取");
        }
    }

    public static void show(Context context, String message, String jumpUrl, int smoothType, Runnable dialogDismiss) {
        GetItemDescDialog dialog = new GetItemDescDialog(context, message, jumpUrl, smoothType);
        DialogBuilder.newBuilder()
                .setContentView(dialog)
                .setAnimType(DialogMainView.ANIM_TYPE_SCALE)
                .setCancelListener(() -> {
                    // dialogDismiss may be null, and then the cancel does nothing extra.
                    if (dialogDismiss != null) {
                        dialogDismiss.run();
                    }
                })
                .show();
    }

}
