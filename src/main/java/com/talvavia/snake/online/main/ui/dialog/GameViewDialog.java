/*
 * Provides a confirm view with a message and either two buttons or one, plus static show helpers
 * that build the view, bind texts and listeners, and wrap it in a DialogBuilder dialog. Both
 * setContent variants set the visibility of all three buttons, so only the chosen layout appears.
 * One shared click listener calls close() on the view and then passes the click to the listener
 * bound to the pressed button.
 */
package com.talvavia.snake.online.main.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.ui.dialog.base.DialogBuilder;
import com.talvavia.snake.ui.dialog.base.DialogContainerView;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

/**
 * 对话框
 */
public class GameViewDialog extends DialogContainerView {

    /**
     * All four views come from R.layout.game_view_dialog in initView and are assumed present
     * there.
     */
    private TextView msgContentTv;
    private TextView leftBtn;
    private TextView rightBtn;
    private TextView singleBtn;

    /**
     * Null until a setContent call binds them; a null listener means the pressed button only
     * closes the view.
     */
    private View.OnClickListener leftListener;
    private View.OnClickListener rightListener;
    private View.OnClickListener singleListener;

    /**
     * close() runs before the caller's listener, so the view is closed even when that listener is
     * null or throws.
     */
    private SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View view) {
            close();
            // The pressed view is matched by identity against the three buttons; any other view
            // only triggers close().
            if (view == leftBtn) {
                if (leftListener != null) {
                    leftListener.onClick(view);
                }
            } else if (view == rightBtn) {
                if (rightListener != null) {
                    rightListener.onClick(view);
                }
            } else if (view == singleBtn) {
                if (singleListener != null) {
                    singleListener.onClick(view);
                }
            }
        }
    };

    /**
     * Both constructors call initView, so code and XML inflation set up the same children and
     * listeners.
     */
    public GameViewDialog(Context context) {
        super(context);
        initView();
    }

    public GameViewDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Inflates the layout straight into this view, so findViewById below searches the new
        // children.
        FrameLayout.inflate(getContext(), R.layout.game_view_dialog, this);
        msgContentTv = findViewById(R.id.msg_content_tv);
        leftBtn = findViewById(R.id.left_btn);
        rightBtn = findViewById(R.id.right_btn);
        singleBtn = findViewById(R.id.single_btn);

        // All three buttons share one listener, which tells them apart by the view it receives.
        leftBtn.setOnClickListener(clickListener);
        rightBtn.setOnClickListener(clickListener);
        singleBtn.setOnClickListener(clickListener);
    }

    /**
     * 显示双按钮Dialog
     *
     * @param context       上下文
     * @param content       内容描述
     * @param leftBtn       左按钮文字
     * @param rightBtn      右按钮文字
     * @param leftListener  左按钮监听器
     * @param rightListener 右按钮监听器
     * @return dialog
     */
    public static Dialog show(Context context,
                              String content,
                              String leftBtn,
                              String rightBtn,
                              View.OnClickListener leftListener,
                              View.OnClickListener rightListener) {
        // Each call builds a new view, so listeners never carry over between dialogs.
        GameViewDialog viewDialog = new GameViewDialog(context);
        viewDialog.setContent(content, leftBtn, rightBtn, leftListener, rightListener);

        // The builder is set with setCanBackClose(false) and setCanceledOnTouchOutside(false), and
        // show() returns the dialog, which callers keep in order to dismiss it later.
        return DialogBuilder.newBuilder().setContentView(viewDialog)
                .setCanBackClose(false)
                .setCanceledOnTouchOutside(false)
                .setAnimType(1)
                .show();
    }

    // viewDialog内容绑定
    public void setContent(String content,
                           String leftBtn,
                           String rightBtn,
                           View.OnClickListener leftListener,
                           View.OnClickListener rightListener) {

        // The single button is hidden and both side buttons are shown, so this layout is correct
        // even after the single-button variant ran.
        this.singleBtn.setVisibility(GONE);
        this.msgContentTv.setText(content);
        this.leftBtn.setText(leftBtn);
        this.rightBtn.setText(rightBtn);
        this.leftBtn.setVisibility(VISIBLE);
        this.rightBtn.setVisibility(VISIBLE);
        // Only the two side listeners are replaced; a single-button listener set earlier stays,
        // but its button is hidden.
        this.leftListener = leftListener;
        this.rightListener = rightListener;
    }

    /**
     * 显示单按钮Dialog
     *
     * @param context        上下文
     * @param content        内容描述
     * @param singleBtn      按钮文字
     * @param singleListener 按钮监听器
     * @return dialog
     */
    public static Dialog show(Context context,
                              String content,
                              String singleBtn,
                              View.OnClickListener singleListener) {
        // Same build path as the two-button show, with only singleBtn visible.
        GameViewDialog viewDialog = new GameViewDialog(context);
        viewDialog.setContent(content, singleBtn, singleListener);

        return DialogBuilder.newBuilder().setContentView(viewDialog)
                .setCanBackClose(false)
                .setCanceledOnTouchOutside(false)
                .setAnimType(1)
                .show();
    }

    // viewDialog内容绑定
    public void setContent(String content,
                           String singleBtn,
                           View.OnClickListener singleListener) {

        // The side buttons are hidden here, so a view used for a two-button dialog can switch to
        // one button.
        this.leftBtn.setVisibility(GONE);
        this.rightBtn.setVisibility(GONE);
        this.msgContentTv.setText(content);
        this.singleBtn.setText(singleBtn);
        this.singleBtn.setVisibility(VISIBLE);
        // The side listeners are left unchanged, but their buttons are hidden, so they cannot
        // fire.
        this.singleListener = singleListener;
    }
}
