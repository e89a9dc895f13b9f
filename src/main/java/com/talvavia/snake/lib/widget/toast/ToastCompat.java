/*
 * Wraps a framework Toast built on a SafeToastContext and forwards each Toast method to it, so
 * this instance acts only as a front. On API 24 and 25 the toast view's context is also swapped by
 * reflection. When a view is given through setView, this instance listens for that view's detach.
 * On detach it cancels the toast and reports onHide once to an OnToastListener.
 */
package com.talvavia.snake.lib.widget.toast;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.talvavia.snake.lib.util.framework.LogUtils;

import java.lang.reflect.Field;

public final class ToastCompat extends Toast implements View.OnAttachStateChangeListener{

    /**
     * The Toast that actually shows. Every overridden method goes to it rather than to this
     * object's own Toast state.
     */
    private Toast toast;

    private OnToastListener listener;

    private ToastCompat(Context context, Toast base) {
        super(context);
        this.toast = base;
    }

    public static ToastCompat makeText(Context context, CharSequence text, int duration) {
        // The application context is wrapped so the window lookup goes through the logging
        // WindowManager. A second wrapper becomes the view's context in setContextCompat.
        SafeToastContext safeToastContext = new SafeToastContext(context.getApplicationContext());
        Toast base = Toast.makeText(safeToastContext, text, duration);
        setContextCompat(base.getView(), new SafeToastContext(context.getApplicationContext()));
        return new ToastCompat(safeToastContext, base);
    }

    public static ToastCompat makeText(Context context, @StringRes int resId, int duration) {
        SafeToastContext safeToastContext = new SafeToastContext(context.getApplicationContext());
        Toast base = Toast.makeText(safeToastContext, resId, duration);
        setContextCompat(base.getView(), new SafeToastContext(context.getApplicationContext()));
        return new ToastCompat(safeToastContext, base);
    }

    /**
     * 设置View的Context。
     * <p>
     * 仅在系统版本{@link Build.VERSION_CODES#N}和{@link Build.VERSION_CODES#N_MR1}上，
     * 通过反射修改view的mContext。
     */
    private static void setContextCompat(@NonNull View view, @NonNull Context context) {
        int version = Build.VERSION.SDK_INT;
        // Any other SDK level leaves the view unchanged. If reflection fails, the error is printed
        // and the view keeps its old context.
        if (version == 24 || version == 25) {
            try {
                Field contextField = View.class.getDeclaredField("mContext");
                contextField.setAccessible(true);
                contextField.set(view, context);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        LogUtils.i("Toast", "onShow");
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // Unregisters first so the same view cannot call back again. It then cancels the wrapped
        // toast, calls onHide and clears the listener, so onHide fires at most once per
        // setToastListener.
        v.removeOnAttachStateChangeListener(this);
        cancel();
        if(null!=listener){
            listener.onHide();
        }
        listener = null;
        LogUtils.i("Toast", "onHide");
    }

    @Override
    public void setDuration(int duration) {
        toast.setDuration(duration);
    }

    @Override
    public int getDuration() {
        return toast.getDuration();
    }

    @Override
    public void setMargin(float horizontalMargin, float verticalMargin) {
        toast.setMargin(horizontalMargin, verticalMargin);
    }

    @Override
    public float getHorizontalMargin() {
        return toast.getHorizontalMargin();
    }

    @Override
    public float getVerticalMargin() {
        return toast.getVerticalMargin();
    }

    @Override
    public void setGravity(int gravity, int xOffset, int yOffset) {
        toast.setGravity(gravity, xOffset, yOffset);
    }

    @Override
    public int getGravity() {
        return toast.getGravity();
    }

    @Override
    public int getXOffset() {
        return toast.getXOffset();
    }

    @Override
    public int getYOffset() {
        return toast.getYOffset();
    }

    @Override
    public void setText(int resId) {
        toast.setText(resId);
    }

    @Override
    public void setText(CharSequence s) {
        toast.setText(s);
    }

    @Override
    public void show() {
        toast.show();
    }

    @Override
    public void cancel() {
        toast.cancel();
    }

    @Override
    public void setView(View view) {
        toast.setView(view);
        setContextCompat(view, new SafeToastContext(view.getContext().getApplicationContext()));
        // Only views passed here get the attach listener. A toast made by makeText and shown as is
        // never calls onHide.
        view.addOnAttachStateChangeListener(this);
    }

    @Override
    public View getView() {
        return toast.getView();
    }

    public void setToastListener(OnToastListener listener){
        this.listener = listener;
    }

    public interface OnToastListener{
        void onHide();
    }
}
