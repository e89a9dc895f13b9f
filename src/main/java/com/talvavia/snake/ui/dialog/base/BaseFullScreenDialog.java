/*
 * Dialog base class that hides the bottom system UI, sizes its window on request, and will not
 * show when its Activity is missing or finishing. It starts with FLAG_NOT_FOCUSABLE set and clears
 * that flag in a task posted after show, so the window appears before it can take focus. While
 * attached it is subscribed to EventBus, and a DialogCloser event dismisses it and makes
 * isFilterListener return true. The init methods set the window width to a share of the screen
 * width, to the content's measured width, or to full screen.
 */
package com.talvavia.snake.ui.dialog.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.talvavia.snake.lib.crashlog.CrashLog;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.utils.ScreenExt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseFullScreenDialog extends Dialog {


    private static final String TAG = "BaseFullScreenDialog";
    /**
     * Default share of the screen width used by init(): half.
     */
    private static final float WIDTH_FACTOR = 0.5f;
    private Context mContext;

    public static int getDialogWidth(Context context){
        // The cast truncates: 1081 × 0.5 = 540.5 becomes 540.
        return (int) (ScreenUtil.getScreenWidth() * WIDTH_FACTOR);
    }


    public static int getDialogWidth(Context context, float ratio){
        return (int) (ScreenUtil.getScreenWidth() * ratio);
    }



    private boolean isFilterListener = false;

    public BaseFullScreenDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        ScreenUtil.hideBottomUIMenu(this);
        if (getWindow() != null) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        ScreenUtil.autoHideBottomUIMenu(this);
    }

    public void init(){
        Window win = getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = getDialogWidth(mContext);
        win.setAttributes(lp);
    }


    public void init(float ratio){
        Window win = getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = getDialogWidth(mContext, ratio);
        win.setAttributes(lp);
    }


    public void initFullscreen() {
        Window win = getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.copyFrom(win.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(lp);
        ScreenExt.adjustWindow4DisplayCutout(getWindow(), false);
    }

    public void initSizeWithView(View contentView){
        try {
            // UNSPECIFIED in both directions lets the view report its natural size with no parent
            // limit. Only the width is applied to the window, and the height stays as it was.
            contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int contentWidth = contentView.getMeasuredWidth();

            Window win = getWindow();
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = contentWidth;
            win.setAttributes(lp);



        } catch (Exception e) {
            // When measuring or setting attributes fails, the window keeps its previous width.
            e.printStackTrace();
        }
    }


    public void initY(){
        Window win = getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        // A negative y offset moves the window 15dp up from the place its gravity puts it.
        lp.y = -ScreenUtil.dip2px(15);
        win.setAttributes(lp);
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus throws when the same object is registered twice, so the check covers a second
        // attach while still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseEvent(DialogCloser closer) {
        // Set before dismiss so that code running on dismissal can use isFilterListener to tell
        // that a DialogCloser event caused the close.
        isFilterListener = true;
        dismiss();
    }

    public boolean isFilterListener() {
        return isFilterListener;
    }


    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Throwable ignored) {
        }

    }

    @Override
    public void show() {
        // 所属 Activity 不存在或正在结束时不显示
        try {
            Activity ownerActivity = ContextUtil.scanActivity(mContext);
            // Returning early means nothing is shown and the focus-restore task is never posted.
            if (ownerActivity == null) {
                return;
            } else if (ownerActivity.isFinishing()) {
                return;
            }
        } catch (Exception e) {
            CrashLog.logException(e);
            return;
        }

        try {
            // When super.show throws, the error is logged and the focus-restore task below is
            // still posted.
            super.show();
        } catch (Exception e) {
            CrashLog.logException(e);
        }

        // Posting runs the flag clear after show has returned, on the calling thread's looper.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // 显示后恢复窗口可获得焦点
                try {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                } catch (Exception e) {
                }
            }
        });
    }
}
