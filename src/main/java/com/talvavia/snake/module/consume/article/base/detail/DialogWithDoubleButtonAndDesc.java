/*
 * Builds a confirmation dialog with an optional title bar, a message shown in one of two places,
 * and one or two buttons. The constructor inflates the layout and configures every part at once.
 * Each button runs the caller's listener and then closes the dialog, while the close icon only
 * closes it. The two static helpers cover the centered two-button case and the scrolling
 * single-button case, show the dialog with the scale animation and return the instance.
 */
package com.talvavia.snake.module.consume.article.base.detail;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.ui.dialog.base.DialogBuilder;
import com.talvavia.snake.ui.dialog.base.DialogContainerView;
import com.talvavia.snake.ui.dialog.base.DialogMainView;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

public class DialogWithDoubleButtonAndDesc extends DialogContainerView implements View.OnClickListener {

    private FrameLayout dialogTopLay;
    private TextView dialogTitleTv;
    private ImageView dialogCloseIv;

    /**
     * Two message areas exist, a scrolling one and a centered one, and exactly one of them is
     * visible after init.
     */
    private ScrollView dialogMsgLay;
    private LinearLayout dialogCenterMsgLay;
    private TextView dialogCenterDescTv;
    private TextView dialogDescTv;

    /**
     * Stored in init and called from onClick. Either may be null, in which case the button only
     * closes the dialog.
     */
    private View.OnClickListener leftClick;
    private View.OnClickListener rightClick;

    public DialogWithDoubleButtonAndDesc(Context context, CharSequence title, CharSequence message,
                                         String left, String right,
                                         View.OnClickListener leftClick, View.OnClickListener rightClick,
                                         boolean isOnlyOneButton, boolean isMessageCenter) {
        super(context);
        init(title, message, left, right, leftClick, rightClick, isOnlyOneButton, isMessageCenter);
    }

    private void init(CharSequence title, CharSequence message,
                      String left, String right,
                      View.OnClickListener leftClick, View.OnClickListener rightClick,
                      boolean isOnlyOneButton, boolean isMessageCenter) {
        LayoutInflater.from(getContext()).inflate(R.layout.dialog_with_double_button_and_desc, this);

        dialogTopLay = findViewById(R.id.dialog_top_lay);
        dialogTitleTv = findViewById(R.id.dialog_title_tv);
        dialogCloseIv = findViewById(R.id.dialog_close_iv);

        dialogMsgLay = findViewById(R.id.dialog_msg_lay);
        dialogCenterMsgLay = findViewById(R.id.dialog_center_msg_lay);
        dialogCenterDescTv = findViewById(R.id.dialog_center_desc_tv);
        dialogDescTv = findViewById(R.id.dialog_desc);

        // 顶部，没有内容时，隐藏
        if (TextUtils.isEmpty(title)) {
            dialogTopLay.setVisibility(GONE);
        } else {
            dialogTopLay.setVisibility(VISIBLE);
            dialogTitleTv.setText(title);
        }

        Button leftBtn = findViewById(R.id.dialog_left_btn);
        Button rightBtn = findViewById(R.id.dialog_right_btn);

        // In single-button mode the left button gets no text and no listener. The right button is
        // wired in both modes.
        if (isOnlyOneButton) {
            leftBtn.setVisibility(View.GONE);
        } else {
            leftBtn.setVisibility(View.VISIBLE);
            leftBtn.setText(left);
            leftBtn.setOnClickListener(this);
        }
        rightBtn.setOnClickListener(this);
        rightBtn.setText(right);

        this.leftClick = leftClick;
        this.rightClick = rightClick;

        // The message goes to the centered area when isMessageCenter is true and to the scrolling
        // area otherwise, and the other area is hidden.
        if (isMessageCenter) {
            dialogMsgLay.setVisibility(GONE);
            dialogCenterMsgLay.setVisibility(VISIBLE);
            dialogCenterDescTv.setText(message);
        } else {
            dialogMsgLay.setVisibility(VISIBLE);
            dialogCenterMsgLay.setVisibility(GONE);
            dialogDescTv.setText(message);
        }

        // Closing from the icon skips both caller listeners.
        dialogCloseIv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                close();
            }
        });

    }

    /**
     * Passes an empty title, which hides the top bar, shows the message centered, and shows both
     * buttons.
     */
    public static DialogWithDoubleButtonAndDesc show(Context context, CharSequence message,
                                                     String left, String right,
                                                     View.OnClickListener leftClick,
                                                     View.OnClickListener rightClick) {
        DialogWithDoubleButtonAndDesc dialog = new DialogWithDoubleButtonAndDesc(context, "",
                message, left, right, leftClick, rightClick, false, true);

        DialogBuilder.newBuilder()
                .setContentView(dialog)
                .setAnimType(DialogMainView.ANIM_TYPE_SCALE)
                .show();
        return dialog;
    }


    /**
     * Passes a null left listener and a left-hidden flag, so only the right button shows, and the
     * message goes in the scrolling area below the title.
     */
    public static DialogWithDoubleButtonAndDesc showWithSingleButton(Context context, CharSequence title,
                                                                     CharSequence message,
                                                                     String right,
                                                                     View.OnClickListener rightClick) {
        DialogWithDoubleButtonAndDesc dialog = new DialogWithDoubleButtonAndDesc(context, title,
                message, "", right, null, rightClick, true, false);

        DialogBuilder.newBuilder()
                .setContentView(dialog)
                .setAnimType(DialogMainView.ANIM_TYPE_SCALE)
                .show();
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // The caller's listener runs before close, so it is still called while the dialog is
        // shown. A null listener just closes the dialog.
        switch (v.getId()) {
            case R.id.dialog_left_btn:
                if (leftClick != null) {
                    leftClick.onClick(v);
                }
                close();
                break;
            case R.id.dialog_right_btn:
                if (rightClick != null) {
                    rightClick.onClick(v);
                }
                close();
                break;
            default:
                break;
        }
    }

}
