/*
 * Builds a dialog body with a title text and a single button, inflated from game_revive_free_view.
 * Each static show method creates a new view, sets both texts through setContentDesc, makes it
 * visible and attaches a click action through setReviveClick. It then passes the view to
 * showDialog, which displays it through DialogBuilder with back-key and outside-touch closing
 * turned off. A button click closes the dialog and then runs the supplied action.
 * showFreeReviveView instead asks the hosting activity to revive, if that activity implements
 * IGameProvider.
 */
package com.talvavia.snake.module.game.util;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.endless.IGameProvider;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.ui.dialog.base.DialogBuilder;
import com.talvavia.snake.ui.dialog.base.DialogContainerView;
import com.talvavia.snake.ui.dialog.base.DialogMainView;

import java.lang.ref.WeakReference;

/**
 * 复活对话框
 */

public class ReviveDialogView extends DialogContainerView {


    /**
     * Both text fields are assigned by init, which both constructors call, so setContentDesc can
     * use them on any constructed instance.
     */
    private TextView reviveTitle;
    private TextView gameReviveFreeBt;

    public ReviveDialogView(Context context) {
        super(context);
        init();
    }

    public ReviveDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Passing this as the root attaches the layout's children directly to this view, which
        // lets findViewById below locate them.
        LayoutInflater.from(getContext()).inflate(R.layout.game_revive_free_view, this);
        reviveTitle = (TextView) findViewById(R.id.revive_title);
        gameReviveFreeBt = (TextView) findViewById(R.id.game_revive_free_bt);
    }

    /**
     * 显示  你获得了1次复活机会  对话框
     */
    public static void showALifeReviveView(Context mContext, Runnable clickListener) {
        ReviveDialogView reviveDialogView = new ReviveDialogView(mContext);
        // setReviveClick returns void, so it must stay last in the chain.
        reviveDialogView.setContentDesc("\u4f60\u83b7\u5f97\u4e861\u6b21\u590d\u6d3b\u673a\u4f1a", "\u7acb\u5373\u590d\u6d3b")
                .setVisibilityView()
                .setReviveClick(v -> {
                    // A null listener is allowed; the button then only closes the dialog.
                    if (clickListener != null) {
                        clickListener.run();
                    }
                });

        showDialog(reviveDialogView);

    }

    public static void showAdBufReStartView(Context mContext, int grow, Runnable clickListener) {
        ReviveDialogView reviveDialogView = new ReviveDialogView(mContext);
        // The grow value is appended to the title text.
        reviveDialogView.setContentDesc("\u51fa\u751f\u957f\u5ea6\u52a0" + grow, "\u5f00\u59cb\u6e38\u620f")
                .setVisibilityView()
                .setReviveClick(v -> {
                    if (clickListener != null) {
                        clickListener.run();
                    }
                });

        showDialog(reviveDialogView);
    }

    private static void showDialog(ReviveDialogView reviveDialogView) {
        // Back key and outside taps are set not to close the dialog, which leaves the button's
        // close() call as this view's own way of dismissing it.
        DialogBuilder.newBuilder()
                .setContentView(reviveDialogView)
                .setCanBackClose(false)
                .setCanceledOnTouchOutside(false)
                .setFullScreen(false)
                .setStyle(R.style.dialog_full_70_tran)
                .setAnimType(DialogMainView.ANIM_TYPE_SCALE)
                .show();
    }


    public static void showFreeReviveView(Context mContext) {
        ReviveDialogView reviveDialogView = new ReviveDialogView(mContext);
        // Holds the activity weakly, so the click lambda does not keep it alive after the dialog
        // is shown.
        WeakReference<Activity> currentActivity = new WeakReference<>(ContextUtil.scanActivity(mContext));
        reviveDialogView.setContentDesc("\u4f60\u83b7\u5f97\u4e861\u6b21\u590d\u6d3b\u673a\u4f1a", "\u7acb\u5373\u590d\u6d3b")
                .setVisibilityView()
                .setReviveClick(v -> {
                    // If the activity was not found, has been collected, or is not an
                    // IGameProvider, the click only closes the dialog.
                    if (currentActivity.get() != null && currentActivity.get() instanceof IGameProvider) {
                        ((IGameProvider) (currentActivity.get())).doReviveSelf();
                    }
                });

        showDialog(reviveDialogView);

    }


    /**
     * 设置文字
     */
    public ReviveDialogView setContentDesc(String title, String buttonTitle) {
        // Returns this so that the show methods can chain setVisibilityView and setReviveClick.
        reviveTitle.setText(title);
        gameReviveFreeBt.setText(buttonTitle);
        return this;
    }

    public void setReviveClick(OnClickListener clickListener) {
        gameReviveFreeBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // close() runs before the caller's listener, so the dialog is dismissed even when
                // the listener is null.
                close();
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
            }
        });
    }

    public ReviveDialogView setVisibilityView() {
        // Returns this so the chain can continue to setReviveClick.
        setVisibility(VISIBLE);
        return this;
    }
}
