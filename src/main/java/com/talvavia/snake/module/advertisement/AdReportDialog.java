/*
 * Shows a small draggable dialog near the top-right corner of the current top activity. Dragging
 * moves the window within the screen bounds. A release within ClickThreshold of the press point
 * counts as a tap, which hides the content and opens AdReportActivity; that activity restores
 * visibility through its callback. The dialog registers with EventBus on creation and dismisses
 * itself on a CloseBuyAdCardEvent, unregistering in dismiss.
 */
package com.talvavia.snake.module.advertisement;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.comm.ICommAssembly;
import com.talvavia.snake.lib.crashlog.CrashLog;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.resource.ResHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 可拖动的举报悬浮窗，点击后打开截屏举报页面
 */
public class AdReportDialog extends Dialog {
    /**
     * Initial vertical offset of the window from the top edge.
     */
    public static final int TopMargin = ResHelper.getDimensionPixelSize(R.dimen.qb_px_120);

    private static final int ClickThreshold = ResHelper.getDimensionPixelSize(R.dimen.qb_px_8);

    private View rootView;

    private int screenWidth;
    private int screenHeight;
    /**
     * The view size comes from fixed dimensions rather than from measuring the inflated layout,
     * and is used only to clamp dragging.
     */
    private int viewWidth;
    private int viewHeight;

    private float lastX;
    private float lastY;

    /**
     * Where the press started; on release it is compared with the last move position to tell a tap
     * from a drag.
     */
    private float downX;
    private float downY;

    public AdReportDialog(@NonNull Context context) {
        super(context, R.style.buy_ad_card_dialog);
        initView();
        // EventBus throws if the same subscriber is registered twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.ad_report_dialog_layout, null, false);
        setContentView(rootView);

        screenWidth = ScreenUtil.getScreenWidth();
        screenHeight = ScreenUtil.getScreenHeight();
        viewWidth = ResHelper.getDimensionPixelSize(R.dimen.qb_px_74);
        viewHeight = ResHelper.getDimensionPixelSize(R.dimen.qb_px_30);
    }

    private void openReportActivity() {
        Activity activity = AssemblyServer.get(ICommAssembly.class).getTopActivity();
        if (activity == null)
            return;

        // Hiding the content keeps the button out of the captured screen. The callback shows it
        // again after capture or when the activity finishes.
        rootView.setVisibility(View.GONE);
        AdReportActivity.start(activity, () -> {
            rootView.setVisibility(View.VISIBLE);
        });
    }

    public static void start() {
        try {
            // Any failure while building or showing the dialog is logged rather than thrown.
            Activity activity = AssemblyServer.get(ICommAssembly.class).getTopActivity();
            if (activity == null)
                return;

            AdReportDialog view = new AdReportDialog(activity);
            view.setCancelable(false);
            view.setCanceledOnTouchOutside(false);
            // 设置 dialog
            Window window = view.getWindow();
            if (window != null) {
                window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.TOP | Gravity.END);
                WindowManager.LayoutParams attr = window.getAttributes();
                attr.y = TopMargin;
                window.setAttributes(attr);

                // 设置背景透明
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.getDecorView().setBackgroundResource(R.color.color_transparent);
                // The decor view declines touches and is made non-focusable and non-clickable.
                // With FLAG_NOT_FOCUSABLE, the window does not take key focus from the activity
                // below.
                window.getDecorView().setOnTouchListener((v, event) -> false);
                window.getDecorView().setFocusable(false);
                window.getDecorView().setFocusableInTouchMode(false);
                window.getDecorView().setClickable(false);
                window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }

            view.show();
        } catch (Throwable e) {
            CrashLog.logException(e);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Pairs with the constructor's register, so a dismissed dialog receives no further close
        // events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        float rawX = ev.getRawX();
        float rawY = ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = rawX;
                lastY = rawY;
                downX = rawX;
                downY = rawY;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = rawX - lastX;
                float dy = rawY - lastY;

                // With END gravity, x is measured from the right edge. Moving the finger right
                // (positive dx) must therefore lower x, which is why dx is subtracted while dy is
                // added.
                WindowManager.LayoutParams params = getWindow().getAttributes();

                float x = params.x - dx;
                float y = params.y + dy;

                // Clamp example: on a screen 1080 px wide with a view 200 px wide, x of -15
                // becomes 0 and x of 950 becomes 880.
                params.x = (int) Math.min(Math.max(x, 0), screenWidth - viewWidth);
                params.y = (int) Math.min(Math.max(y, 0), screenHeight - viewHeight);

                getWindow().setAttributes(params);

                lastX = rawX;
                lastY = rawY;
                break;
            case MotionEvent.ACTION_UP:
                // lastX and lastY hold the final move position, so a finger that travels out and
                // back can still count as a tap. Example: with an 8 px threshold, a press at 500
                // and a last move at 505 give 5, which is a tap.
                float deltaX = Math.abs(lastX - downX);
                float deltaY = Math.abs(lastY - downY);
                if (deltaX < ClickThreshold && deltaY < ClickThreshold) {
                    // click
                    openReportActivity();
                }
                break;
            default:
                break;
        }
        // Events are still passed on, so the child views receive them as well.
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Delivered on the main thread, where the dialog is dismissed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseEvent(CloseBuyAdCardEvent event) {
        dismiss();
    }
}
