/*
 * Static entry points for showing a custom view in a dialog, a two-button dialog, or a list of
 * views one after another. The showCommonView overloads chain toward the fullest one and fill in
 * defaults along the way: no outside-click listener, back-key close allowed, the
 * dialog_full_70_tran style, close on outside touch, and ignoreOpen false. The last overload hands
 * everything to DialogBuilder and shows the result. The sequence helpers keep a queue and show the
 * next view only after the current dialog's cancel listener fires.
 */
package com.talvavia.snake.ui.dialog;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.bizcomm.R;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.ui.dialog.base.DialogBuilder;
import com.talvavia.snake.ui.dialog.base.impl.CancelListener;
import com.talvavia.snake.ui.dialog.base.impl.OutSideClickListener;
import com.talvavia.snake.ui.dialog.ui.DoubleButtonDialog;
import com.talvavia.snake.ui.dialog.ui.impl.DoubleButtonDialogCallback;

import java.util.ArrayList;
import java.util.LinkedList;

public class DialogUtil {


    ////////////////////////////////////// 弹出通用的 View //////////////////////////////////


    /**
     * 通用的 的弹框
     *
     * @param context           Activity context
     * @param innerView         内容的界面
     * @param alpha             动画类型
     */
    public static void showCommonView(Context context, View innerView, int alpha) {
        showCommonView(context, innerView, alpha, null, null, true);
    }



    /**
     * Copies the views into a LinkedList so popping them leaves the caller's list untouched; an
     * empty list shows nothing.
     */
    public static void showCommonViewSequence(Context context, ArrayList<View> views) {
        LinkedList<View> queue = new LinkedList<>();
        queue.addAll(views);
        showCommonViewSequenceInner(context, queue);
    }

    /**
     * Each call pops one view and shows it with animation type 1. The cancel listener calls back
     * into this method, so three views become three dialogs, each shown only after the one before
     * it is closed, until the queue is empty.
     */
    static void showCommonViewSequenceInner(Context context, LinkedList<View> queue) {
        if (queue.isEmpty()) {
            return;
        }

        // 当前弹框关闭后再弹出队列中的下一个
        DialogUtil.showCommonView(context, queue.pop(), 1,
                new CancelListener() {
                    @Override
                    public void onCancel() {
                        // Posted to the main thread rather than called directly, so the next
                        // dialog is shown after the current cancel callback has returned.
                        MainHandlerUtil.post(() -> showCommonViewSequenceInner(context, queue));
                    }
                });
    }

    /**
     * 两个按钮的弹窗
     */
    public static void showDoubleButtonDialog(Context context, CharSequence title, CharSequence content , CharSequence sureStr, CharSequence cancelStr, DoubleButtonDialogCallback callback) {
        // Title, content, both button texts and the callback go to DoubleButtonDialog's builder
        // unchanged, and show is called right away.
        DoubleButtonDialog.newBuilder(context).setTitle(title).setContent(content)
                .setSureStr(sureStr).setCancelStr(cancelStr)
                .setCallback(callback).show();
    }

    /**
     * 通用的 的弹框, 无Cancel回调
     *
     * @param context           Activity context
     * @param innerView         内容的界面
     * @param alpha             动画类型
     * @param style             样式
     */
    public static void showCommonView(Context context, View innerView, int alpha, int style) {
        // Same defaults as the shortest overload, except that the caller chooses the style.
        showCommonView(context, innerView, alpha, null, null, true, style);
    }

    /**
     * 通用的 的弹框
     *
     * @param context           Activity context
     * @param innerView         内容的界面
     * @param alpha             动画类型
     * @param cancelListener    关闭弹窗监听,无Click回调
     */
    public static void showCommonView(Context context, View innerView, int alpha, CancelListener cancelListener) {
        showCommonView(context, innerView, alpha, null, cancelListener, true);
    }


    public static void showCommonView(Context context, View innerView, int alpha, CancelListener cancelListener, boolean isCanBackClose) {
        // Lets the caller turn off back-key closing while keeping the other defaults.
        showCommonView(context, innerView, alpha, null, cancelListener, isCanBackClose);
    }

    /**
     * 通用的 的弹框
     *
     * @param context               Activity context
     * @param innerView             内容的界面
     * @param alpha                 动画类型
     * @param outSideClickListener  外部点击点击监听
     * @param cancelListener        关闭弹窗监听
     */
    public static void showCommonView(@NonNull Context context, @NonNull View innerView, int alpha, @Nullable OutSideClickListener outSideClickListener, @Nullable CancelListener cancelListener) {
        showCommonView(context,innerView, alpha, outSideClickListener, cancelListener, true);
    }

    public static void showCommonView(Context context, View innerView, int alpha, OutSideClickListener outSideClickListener, CancelListener cancelListener, boolean isCanBackClose) {
        // Supplies the default full-screen style for every overload that takes no style argument.
        showCommonView(context, innerView, alpha, outSideClickListener, cancelListener, isCanBackClose, R.style.dialog_full_70_tran);
    }


    /**
     * 通用的 的弹框
     *
     * @param context               Activity context
     * @param innerView             内容的界面
     * @param alpha                 动画类型
     * @param outSideClickListener  外部点击点击监听
     * @param cancelListener        关闭弹窗监听
     * @param isCanBackClose        是否可以返回键关闭
     * @param style                 样式
     */
    public static void showCommonView(Context context, View innerView, int alpha, OutSideClickListener outSideClickListener, CancelListener cancelListener, boolean isCanBackClose, int style) {
        // Defaults isCancelOnTouchOutside to true.
        showCommonView(context, innerView, alpha, outSideClickListener, cancelListener,
                isCanBackClose, true, style);
    }

    public static void showCommonView(Context context, View innerView, int alpha,
                                      OutSideClickListener outSideClickListener,
                                      CancelListener cancelListener,
                                      boolean isCanBackClose,
                                      boolean isCancelOnTouchOutside,
                                      int style) {
        // Defaults ignoreOpen to false.
        showCommonView(context, innerView, alpha, outSideClickListener, cancelListener,
                isCanBackClose, isCancelOnTouchOutside, false, style);
    }

    public static void showCommonView(Context context, View innerView, int alpha,
                                      OutSideClickListener outSideClickListener,
                                      CancelListener cancelListener,
                                      boolean isCanBackClose,
                                      boolean isCancelOnTouchOutside,
                                      boolean ignoreOpen,
                                      int style) {
        // Every other showCommonView overload ends up here. alpha becomes the builder's animation
        // type, and the cancel listener set here is what the sequence helpers use to advance their
        // queue.
        DialogBuilder.newBuilder()
                .setContentView(innerView)
                .setAnimType(alpha)
                .setStyle(style)
                .setCanBackClose(isCanBackClose)
                .setCanceledOnTouchOutside(isCancelOnTouchOutside)
                .setOutSideClickListener(outSideClickListener)
                .setCancelListener(cancelListener)
                .show();
    }
}
