/*
 * Builds a dialog around a caller-supplied content view and hosts it in one of two ways: a
 * BaseFullScreenDialog window (getDialog returns it unshown, show displays it) or a
 * DialogFragmentBase handed to FragmentUtil (showFragment). Chained setters only store fields, and
 * one of those three entry points reads them, so configure before calling it. In full-screen mode
 * the content is wrapped in a DialogMainView, whose outside-tap callback closes the host;
 * otherwise the bare content view is used. Content views implementing ICloseView get a callback
 * that closes the host, and closing the host reports to the CancelListener.
 */
package com.talvavia.snake.ui.dialog.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.StyleRes;

import com.talvavia.bizcomm.R;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.ui.dialog.DialogManager;
import com.talvavia.snake.ui.dialog.base.impl.CancelListener;
import com.talvavia.snake.ui.dialog.base.impl.CloseListener;
import com.talvavia.snake.ui.dialog.base.impl.ICloseView;
import com.talvavia.snake.ui.dialog.base.impl.OutSideClickListener;
import com.talvavia.snake.uiframework.fragment.DialogFragmentBase;

public class DialogBuilder {

    /**
     * Window theme for the dialog; showFragment also reads its windowBackground attribute to color
     * the fragment overlay.
     */
    private int style = R.style.dialog_full_70_tran;

    /**
     * The outside-click handlers read this field when the tap happens, not when the dialog is
     * built, so a later setter call still changes the behaviour of an already built dialog.
     */
    private boolean canceledOnTouchOutside = true;

    /**
     * When true, content goes inside a DialogMainView and the window gets initFullscreen; when
     * false, the bare content view is used with initY, and there is no DialogMainView outside-tap
     * handling.
     */
    private boolean isFullScreen = true;

    /**
     * When false, the window key listener consumes the back key and the fragment gets
     * setBackToDismiss(false); the window path ignores it whenever onKeyListener is set.
     */
    private boolean canBackClose = true;

    /**
     * Chooses MATCH_PARENT or WRAP_CONTENT for the content inside DialogMainView; only the
     * two-argument setContentView changes it.
     */
    private boolean isMatchScreen = false;

    /**
     * One of the DialogMainView ANIM_TYPE constants; any other value plays no animation.
     */
    private int animType = DialogMainView.ANIM_TYPE_NO_ANIM;

    /**
     * Every entry point returns early while this is null, and its Context is used to create the
     * host and DialogMainView.
     */
    private View contentView;

    private CancelListener cancelListener;

    /**
     * When set, it receives every key event and its return value is used as is, replacing the
     * built-in back-key handling entirely.
     */
    private DialogInterface.OnKeyListener onKeyListener;

    private OutSideClickListener outSideClickListener;

    /**
     * Assembles the same window as show but neither displays it nor calls DialogManager, so
     * showing it is left to the caller; returns null without content.
     */
    public Dialog getDialog() {
        if (contentView == null) {
            return null;
        }

        Context context = contentView.getContext();
        final BaseFullScreenDialog dialog = new BaseFullScreenDialog(context, style);

        View showView = contentView;
        if (isFullScreen) {
            DialogMainView mainView = new DialogMainView(context);
            mainView.addViewWithAnim(contentView, animType, isMatchScreen);
            mainView.setOnOutSideClickListener(new OutSideClickListener() {
                @Override
                public void onOutSideClick() {
                    // The extra outside-click listener below runs on every outside tap, whether or
                    // not this tap dismissed the dialog.
                    if (canceledOnTouchOutside) {
                        dialog.dismiss();
                    }
                    if (outSideClickListener != null) {
                        outSideClickListener.onOutSideClick();
                    }
                }
            });

            showView = mainView;
        }

        dialog.setContentView(showView);
        // Also applies the flag to the window itself, which is the only outside-tap handling when
        // not in full-screen mode.
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        if (isFullScreen) {
            dialog.initFullscreen();
        } else {
            dialog.initY();
        }
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (onKeyListener != null) {
                    return onKeyListener.onKey(dialog, keyCode, event);
                }

                // Returning true consumes the key: with canBackClose false back returns true and
                // the dialog stays, with true it returns false and the dialog's default back
                // handling closes it.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return !canBackClose;
                }
                return false;
            }
        });

        // A content view that can close itself gets a callback that dismisses this dialog;
        // DialogContainerView keeps only one listener, so building again re-points it to the
        // newest host.
        if (contentView instanceof ICloseView) {
            ((ICloseView) contentView).registerOnCloseListener(new CloseListener() {
                @Override
                public void onClose() {
                    dialog.dismiss();
                }
            });
        }

        // Runs for every way the dialog goes away (outside tap, back, close callback);
        // cancelListener is skipped while the dialog reports isFilterListener.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // 取消监听
                if (cancelListener != null && !dialog.isFilterListener()) {
                    cancelListener.onCancel();
                }
            }
        });

        return dialog;
    }

    public DialogBuilder setContentView(View view) {
        this.contentView = view;
        return this;
    }

    /**
     * Same assembly as getDialog, but displays the dialog and brackets its lifetime with
     * DialogManager.onShow and onHide on the content view's Context.
     */
    public Dialog show() {
        if (contentView == null) {
            return null;
        }

        Context context = contentView.getContext();
        final BaseFullScreenDialog dialog = new BaseFullScreenDialog(context, style);

        View showView = contentView;
        if (isFullScreen) {
            DialogMainView mainView = new DialogMainView(context);
            mainView.addViewWithAnim(contentView, animType, isMatchScreen);
            mainView.setOnOutSideClickListener(new OutSideClickListener() {
                @Override
                public void onOutSideClick() {
                    if (canceledOnTouchOutside) {
                        dialog.dismiss();
                    }
                    if (outSideClickListener != null) {
                        outSideClickListener.onOutSideClick();
                    }
                }
            });

            showView = mainView;
        }

        dialog.setContentView(showView);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

        if (isFullScreen) {
            dialog.initFullscreen();
        } else {
            dialog.initY();
        }

        dialog.show();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (onKeyListener != null) {
                    return onKeyListener.onKey(dialog, keyCode, event);
                }

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return !canBackClose;
                }
                return false;
            }
        });

        if (contentView instanceof ICloseView) {
            ((ICloseView) contentView).registerOnCloseListener(new CloseListener() {
                @Override
                public void onClose() {
                    dialog.dismiss();
                }
            });
        }

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // 取消监听
                if (cancelListener != null && !dialog.isFilterListener()) {
                    cancelListener.onCancel();
                }

                // Pairs with the onShow call below so DialogManager sees one hide for each show.
                DialogManager.onHide(context);
            }
        });

        DialogManager.onShow(context);

        return dialog;
    }

    /**
     * Uses priority 0.
     */
    public void showFragment() {
        showFragment(0);
    }

    public DialogBuilder setContentView(View view, boolean match) {
        this.contentView = view;
        this.isMatchScreen = match;
        return this;
    }

    /**
     * Hosts the content in a DialogFragmentBase with the given priority instead of a window;
     * nothing is returned and DialogManager is not notified.
     */
    public void showFragment(final int priority) {
        if (contentView == null) {
            return;
        }
        Context context = contentView.getContext();
        // Fallback overlay: getResourceId returns it when the style has no windowBackground, and
        // it also stays in place if the theme lookup below throws.
        int backgroundId = R.color.color_transparent70;
        try {
            // Reads only the style's windowBackground, so the fragment overlay matches the
            // background the window variant would use.
            TypedArray a = context.getTheme().obtainStyledAttributes(style, new int[]{android.R.attr.windowBackground});
            backgroundId = a.getResourceId(0, backgroundId);
            a.recycle();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        // The anonymous subclass captures the priority argument and reports it through
        // getPriority.
        final DialogFragmentBase dialogFragmentBase = new DialogFragmentBase(context) {
            @Override
            public int getPriority() {
                return priority;
            }
        };

        dialogFragmentBase.setBackgroundResource(backgroundId);

        View showView = contentView;
        if (isFullScreen) {
            DialogMainView mainView = new DialogMainView(context);
            mainView.addViewWithAnim(contentView, animType, isMatchScreen);
            mainView.setOnOutSideClickListener(new OutSideClickListener() {
                @Override
                public void onOutSideClick() {
                    if (canceledOnTouchOutside) {
                        // Outside taps close the fragment instead of dismissing a window.
                        dialogFragmentBase.close();
                    }
                    if (outSideClickListener != null) {
                        outSideClickListener.onOutSideClick();
                    }
                }
            });

            showView = mainView;
        }

        // The host view keeps its own size and is centered within the fragment.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        dialogFragmentBase.addView(showView, layoutParams);
        // The fragment handles back by itself; canBackClose is its only input here, since
        // onKeyListener is not used on this path.
        dialogFragmentBase.setBackToDismiss(canBackClose);

        if (contentView instanceof ICloseView) {
            ((ICloseView) contentView).registerOnCloseListener(new CloseListener() {
                @Override
                public void onClose() {
                    dialogFragmentBase.close();
                }
            });
        }

        // Unlike the window path there is no isFilterListener check, so every finish of the
        // fragment reports a cancel.
        dialogFragmentBase.setOnFinishListener(() -> {
            // 取消监听
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
        });

        FragmentUtil.show(context, dialogFragmentBase);
    }

    /**
     * A fresh builder starts with style dialog_full_70_tran, outside tap closing, full screen,
     * back closing, wrap-content sizing and no animation.
     */
    public static DialogBuilder newBuilder() {
        return new DialogBuilder();
    }

    public DialogBuilder setAnimType(int animType) {
        this.animType = animType;
        return this;
    }

    public DialogBuilder setCanBackClose(boolean canBackClose) {
        this.canBackClose = canBackClose;
        return this;
    }

    public DialogBuilder setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public DialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    public DialogBuilder setFullScreen(boolean fullScreen) {
        this.isFullScreen = fullScreen;
        return this;
    }

    public DialogBuilder setOnkeyListener(DialogInterface.OnKeyListener onKeyListener) {
        this.onKeyListener = onKeyListener;
        return this;
    }

    public DialogBuilder setOutSideClickListener(OutSideClickListener listener) {
        outSideClickListener = listener;
        return this;
    }

    /**
     * Also changes the overlay color that showFragment derives from the style.
     */
    public DialogBuilder setStyle(@StyleRes int styleRes) {
        style = styleRes;
        return this;
    }
}
